/*
 * Names the build channels, each carrying a numeric code.
 */
package com.velsavio.ulamandroidsdk

enum class BuildChannel(val code: Int) {
    RELEASE(0),
    STAGING(1);

    companion object {
        /**
         * Matches the argument against code, not position, and returns null when nothing matches.
         * For example, 1 gives STAGING and 7 gives null, in which case getByOrdinalOrDefault
         * returns the default.
         */
        fun getByOrdinal(myOrdinal: Int): BuildChannel? =
            values().firstOrNull {
                myOrdinal == it.code
            }

        fun getByOrdinalOrDefault(
            myOrdinal: Int,
            default: BuildChannel
        ): BuildChannel =
            getByOrdinal(myOrdinal) ?: default
    }
}
