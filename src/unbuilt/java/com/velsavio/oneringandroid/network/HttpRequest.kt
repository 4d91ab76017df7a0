package com.velsavio.oneringandroid.network

import android.util.Log
import com.velsavio.oneringandroid.network.HttpHandler.Companion.JsonFormat
import com.velsavio.oneringandroid.network.HttpHandler.Companion.loggerTag
import com.velsavio.oneringandroid.network.HttpHandler.HttpRequestMethod
import java.io.File
import java.net.URL
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import kotlinx.serialization.encodeToString

/**
 * Instances are only made through Builder, which always supplies a request method.
 */
class HttpRequest private constructor(
    val requestId: String?,
    internal val httpHeader: HttpHeader,
    internal val url: String?,
    internal val body: String?,
    internal val file: File?,
    internal val queryParams: HttpRequestUrlParams?,
    internal val requestMethod: HttpRequestMethod
) {

    companion object {
        /**
         * Creates the body instance using the given serializable object.
         *
         * @param body is the info that needs to be sent to the backend.
         */
        inline fun <reified T> getBodyString(body: T): String? {
            // A String body is sent as given, not wrapped in JSON quotes. Any other type is
            // serialized with JsonFormat and needs a kotlinx serializer.
            return if (T::class == String::class) {
                body as String
            } else
                try {
                    JsonFormat.encodeToString(body)
                } catch (e: Exception) {
                    Log.e(loggerTag, "HttpRequest - Invalid body object. The serialization has failed. - Object: $body")
                    // Returning null makes setBody clear any earlier body and leave the request
                    // method unchanged.
                    null
                }
        }
    }

    val bodyString: String?
        get() {
            return body
        }

    /**
     * Generate a url including the query params, both values and key-value styles.
     *
     * @return an URL instance
     */
    internal val URLWithQueryParams: URL?
        get() {
            // Rebuilt on every access. With base "B", values ["a b", "c"] and params {q: "x&y"},
            // the result is "B/a+b/c?q=x%26y". URLEncoder form-encodes, so spaces become "+" in
            // path segments too, and a base ending in "/" gives "//".
            url?.let { url ->
                queryParams?.let { queryParams ->

                    //Encode all the string value params
                    val values = if (queryParams.values.isEmpty()) "" else "/${queryParams.values.joinToString(separator = "/") {
                        URLEncoder.encode(it, StandardCharsets.UTF_8.name())
                    }}"

                    //Encode both all the key-value param values
                    val params = if (queryParams.params.isEmpty()) "" else "?${queryParams.params.entries.joinToString("&") {
                        "${
                            URLEncoder.encode(
                                it.key,
                                StandardCharsets.UTF_8.name()
                            )
                        }=${URLEncoder.encode(it.value, StandardCharsets.UTF_8.name())}"
                    }}"

                    // A malformed string throws MalformedURLException, which openConnection passes
                    // on to the request's catch block.
                    return URL("$url$values$params")
                }

                return URL(url)
            } ?: Log.e(loggerTag, "HttpRequest - Unable to create the URL instance with the given information.")

            // Reached only when url is null.
            return null
        }

    class HttpRequestUrlParams private constructor(
        internal val values: List<String>,
        internal val params: Map<String, String>
    ) {

        class Builder {

            private val values: MutableList<String> = mutableListOf()
            /**
             * A LinkedHashMap, so params appear in the order they were first added. Adding a name
             * again overwrites its value without adding a second entry.
             */
            private val params: MutableMap<String, String> = mutableMapOf()

            /**
             * Add extra path to the base URL
             */
            fun addValue(value: String): Builder {
                values.add(value)
                return this
            }

            /**
             * add query params to the URL
             */
            fun addParam(name: String, value: String): Builder {
                params[name] = value
                return this
            }

            /**
             * Build the URL Params using both value param and key-value param support
             */
            fun build(): HttpRequestUrlParams {
                // The built object holds this builder's own list and map, so anything added to
                // this builder after build also appears in it.
                return HttpRequestUrlParams(values, params)
            }
        }
    }

    class Builder {
        private var requestId: String? = null
        private var httpHeader: HttpHeader = HttpHeader()
        private var url: String? = null
        private var body: String? = null
        private var file: File? = null
        private var queryParams: HttpRequestUrlParams? = null
        private var requestMethod: HttpRequestMethod? = null

        /**
         * sets an user-defined id to identify the request object.
         */
        fun setRequestId(requestId: String): Builder {
            this.requestId = requestId
            return this
        }

        /**
         * Replaces the current header with the new info passed as a parameter.
         */
        fun setHttpHeader(httpHeader: HttpHeader): Builder {
            this.httpHeader = httpHeader
            return this
        }

        /**
         * sets the URL the request will call
         */
        fun setUrl(url: String): Builder {
            this.url = url
            return this
        }

        /**
         * sets the request method. This method will configure the doInput and doOutput property for the request.
         * To avoid any conflicts and define that data is going to be sent or received it is recommended to use this method at the end.
         */
        fun setRequestMethod(requestMethod: HttpRequestMethod): Builder {
            this.requestMethod = requestMethod
            return this
        }

        /**
         * Adds a new key-value pair or override it if it exists to the current header info.
         *
         * @param name the name of the filed member that is going to be added or override.
         * @param value the value of the filed member that is going to be added or override.
         */
        fun addHeader(name: String, value: String): Builder {
            this.httpHeader.addHeader(name, value)
            return this
        }

        /**
         * Adds a Basic Authentication data to the current header using the provided values.
         */
        fun addAuthenticationBasicHeader(username: String, password: String): Builder {
            this.httpHeader.addAuthenticationBasic(username, password)
            return this
        }

        /**
         * Adds a Json Type content to the current header.
         */
        fun addJsonContentTypeHeader(): Builder {
            httpHeader.addJsonContentType()
            return this
        }

        /**
         * sets the body by using a type object. This method converts the object to a String JSON format.
         */
        inline fun <reified T> setBody(body: T?): Builder {
            // A String argument resolves to the non-generic overload below, so it is never
            // serialized.
            return setBody(getBodyString(body))
        }

        /**
         * sets the body with the given JSON format. This method will change the request method to POST and the body will be sent to the server.
         */
        fun setBody(body: String?): Builder {
            // A null body clears only the body, leaving any file and the chosen method as they
            // were.
            this.body = body

            //If we set the body, make sure we remove the file and we set the request method to POST
            if (body != null) {
                this.file = null
                setRequestMethod(HttpRequestMethod.POST)
            }

            return this
        }

        /**
         * sets the file with its info storage path. This method will change the request method to PUT
         */
        fun setFile(file: File?): Builder {
            // A null file clears only the file, leaving the body and method untouched.
            this.file = file

            //If we set the file, make sure we remove the body and we set the request method to PUT
            if (file != null) {
                this.body = null
                setRequestMethod(HttpRequestMethod.PUT)
            }

            return this
        }

        /**
         * sets the URL params to the final URL including all the string values and key-value params
         */
        fun setQueryParams(queryParams: HttpRequestUrlParams): Builder {
            this.queryParams = queryParams

            return this
        }

        /**
         * Build the final HttpRequest object.
         */
        fun build(): HttpRequest {
            // Falls back to GET when no method, body or file was set.
            return HttpRequest(requestId, httpHeader, url, body, file, queryParams, requestMethod ?: HttpRequestMethod.GET)
        }
    }
}
