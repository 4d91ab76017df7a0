package com.velsavio.oneringandroid.network

import android.util.Log
import java.io.File
import javax.net.ssl.HttpsURLConnection
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json

class HttpHandler {

    companion object {
        const val loggerTag = "OneRing"
        /**
         * encodeDefaults writes properties that still hold their default values, explicitNulls =
         * false leaves out properties that are null, and ignoreUnknownKeys = false makes decoding
         * fail on keys the target class lacks.
         */
        val JsonFormat: Json = Json {
            encodeDefaults = true
            ignoreUnknownKeys = false
            explicitNulls = false
        }
    }

    enum class HttpRequestMethod(val value: String) {
        GET("GET"),
        POST("POST"),
        PUT("PUT")

    }

    /**
     * Scope used to make the requests to the backend.
     */
    private val scope = CoroutineScope(Dispatchers.IO)

    /**
     * Default connection timeout is 10 seconds. Change this if it is taking too long.
     * Set in milliseconds.
     */
    private var connectionTimeOut: Int = 10000

    fun setConnectionTimeOut(timeoutInMilliseconds: Int) {
        connectionTimeOut = timeoutInMilliseconds
    }

    /**
     * Creates the connection using the given request info.
     *
     * @param request contains all the information needed to open the connection and include the header information.
     * @return the connected connection instance.
     */
    @Throws(Exception::class)
    private fun openConnection(request: HttpRequest): HttpsURLConnection {
        // URLWithQueryParams is null only when the request has no url, so that case falls through
        // to the throw below.
        request.URLWithQueryParams?.let { url ->

            //Open the http connection
            val httpsUrlConnection = (url.openConnection() as HttpsURLConnection).apply {

                //set the headers
                request.httpHeader.header.forEach { (key, value) -> this.setRequestProperty(key, value) }

                //Set the requestMethod (GET, POST, PUT)
                this.requestMethod = request.requestMethod.value

                //Set the timeout connection
                this.connectTimeout = connectionTimeOut
                // The same limit applies to connecting and to each read, so a slow response body
                // can time out just like a slow connect.
                this.readTimeout = connectionTimeOut

                // PUT leaves doInput at its URLConnection default of true, so it can still read
                // the response code and message.
                when (request.requestMethod) {
                    HttpRequestMethod.GET -> {
                        //Enable receive data from the backend.
                        this.doInput = true
                    }
                    HttpRequestMethod.POST -> {
                        //Enable send data to the backend.
                        this.doOutput = true

                        //Enable receive data from the backend.
                        this.doInput = true
                    }
                    HttpRequestMethod.PUT -> {
                        //Enable send data to the backend.
                        this.doOutput = true
                    }
                }
            }

            //Connects to the server.
            httpsUrlConnection.connect()

            return httpsUrlConnection
        }

        // The error is logged only for a missing url, but the exception is thrown on every path
        // that reaches here.
        if (request.url == null) Log.e(loggerTag, "NetworkLayer - HttpRequest - Invalid url - Unable to open the http connection.")
        throw Exception("Unable to open the connection.")
    }

    /**
     * Start the process to enqueue the request.
     *
     * @param httpRequest contains all the info needed to keep the process running and notify the response when it finishes.
     * @param callback called when the response is ready and returned with a status code and a body (if is not null or empty)
     */
    fun makeRequest(httpRequest: HttpRequest, callback: ((HttpResponse) -> Unit)? = null) {
        // Runs on Dispatchers.IO, so the callback is invoked on a background thread, never the
        // caller's thread.
        scope.launch {
            val file = httpRequest.file
            // The builder keeps body and file mutually exclusive, and a file always takes this
            // branch.
            if (file != null) {
                makeRequestToUploadFile(httpRequest, file, callback)
            } else {
                makeHttpRequest(httpRequest, callback)
            }
        }
    }

    /**
     * Sends the body (if any) and reads the response body as UTF-8 text.
     */
    private fun makeHttpRequest(request: HttpRequest, callback: ((HttpResponse) -> Unit)?) {
        var connection: HttpsURLConnection? = null
        var responseBody: String? = null
        try {
            connection = openConnection(request)

            // The body must be written before inputStream is touched, because getting the input
            // stream sends the request. toByteArray() encodes as UTF-8.
            request.body?.let { body ->
                connection.outputStream.use {
                    it.write(body.toByteArray())
                    it.flush()
                }
            }

            // HttpURLConnection throws here for error statuses (400 and above), so those responses
            // reach the catch block with a null body.
            connection.inputStream.use { input ->
                responseBody = String(input.readBytes(), Charsets.UTF_8)
            }

            callback?.invoke(HttpResponse(request, responseBody, connection.responseCode))
        } catch (e: Exception) {
            Log.e(loggerTag, "HttpHandler - Something went wrong on the http request - ${e.message}")
            callback?.let {
                // Stays null when the connection never opened or the status cannot be read.
                var responseCode: Int? = null
                if (connection != null) {
                    try {
                        responseCode = connection.responseCode
                    } catch (codeException: Exception) {
                        Log.e(loggerTag, "HttpHandler - Unable to retrieve the response code from the http connection - ${codeException.message}")
                    }
                }
                it.invoke(HttpResponse(request, responseBody, responseCode, e))
            }
        } finally {
            // Runs on success and failure alike, after the callback has returned.
            connection?.disconnect()
        }
    }

    /**
     * Streams the given file to the connection and reports the response message and code.
     */
    private fun makeRequestToUploadFile(request: HttpRequest, file: File, callback: ((HttpResponse) -> Unit)?) {
        // A missing file is reported through the callback without opening a connection, with a
        // null response code.
        if (file.exists()) {
            var connection: HttpsURLConnection? = null
            try {
                connection = openConnection(request)

                // copyTo streams in buffered chunks, so the whole file is never held in memory.
                // The output stream is closed before the response is read.
                file.inputStream().use { sourceStream ->
                    connection.outputStream.use { output ->
                        sourceStream.copyTo(output)
                    }
                }

                // The status reason phrase takes the body slot, and the response body itself is
                // never read.
                callback?.invoke(HttpResponse(request, connection.responseMessage, connection.responseCode))
            } catch (e: Exception) {
                Log.e(loggerTag, "HttpHandler - Something went wrong with the http request - ${e.message}")
                callback?.let {
                    var responseCode: Int? = null
                    if (connection != null) {
                        try {
                            responseCode = connection.responseCode
                        } catch (codeException: Exception) {
                            Log.e(loggerTag, "HttpHandler - Unable to retrieve the response code from the http connection - ${codeException.message}")
                        }
                    }
                    it.invoke(HttpResponse(request, null, responseCode, e))
                }
            } finally {
                connection?.disconnect()
            }
        } else {
            callback?.invoke(HttpResponse(request, null, null, Exception("File not found.")))
        }
    }
}
