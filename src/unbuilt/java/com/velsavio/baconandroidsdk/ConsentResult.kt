/*
 * Models the outcome of a consent operation, either a success carrying a flag or a failure
 * carrying one of the numeric codes below and a message.
 */
package com.velsavio.baconandroidsdk

sealed class ConsentResult {
    class Success(val consentGiven: Boolean) : ConsentResult()

    class Failure(val code: Int, val message: String) : ConsentResult() {
        /**
         * Codes start at 1 and are distinct, so callers can switch on them.
         */
        companion object {
            const val CONSENT_INFO_UPDATE_FORM_UNAVAILABLE = 1

            const val CONSENT_FORM_LOAD_FAILURE = 2

            const val CONSENT_FORM_SHOW_FAILURE = 3

            const val CONSENT_UI_INVALID_STATE = 4

            const val CONSENT_NOT_INITIALIZED = 5

            const val CONSENT_CONCURRENT_CALL = 6
        }
    }
}
