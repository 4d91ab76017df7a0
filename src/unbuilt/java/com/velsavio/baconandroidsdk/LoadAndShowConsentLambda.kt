/*
 * Loads and shows the platform consent form in a single call, using the library's own "if
 * required" check. It then reports the dismissal result through BaconSDK.
 */
package com.velsavio.baconandroidsdk

import android.app.Activity
import com.google.android.ump.ConsentForm
import com.google.android.ump.UserMessagingPlatform
import com.velsavio.oneringandroid.logger.LogLevel

internal class LoadAndShowConsentLambda(
    private val activity: Activity,
    private val onSuccess: (ConsentResult.Success) -> Unit,
    private val onFailure: (ConsentResult.Failure) -> Unit,
) : () -> Unit {
    /**
     * The listener runs once the form flow ends. A non-null FormError means failure, and null
     * means the flow finished.
     */
    override fun invoke() {
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(
            activity,
            ConsentForm.OnConsentFormDismissedListener { error ->
                if (error != null) {
                    BaconSDK.logger.log(
                        LogLevel.DEBUG,
                        "requestConsentIfRequired: Error loading and presenting consent for if required, code: ${error.errorCode}, message: ${error.message}.",
                    )
                    // Errors from both loading and showing are reported under the single code
                    // CONSENT_FORM_SHOW_FAILURE.
                    BaconSDK.invoke(onFailure, ConsentResult.Failure.CONSENT_FORM_SHOW_FAILURE, error)
                } else {
                    // Set before onSuccess runs, so the callback already sees consent recorded as
                    // stored.
                    BaconSDK.consentStored = true
                    BaconSDK.logger.log(LogLevel.DEBUG, "Finished loading and presenting consent successfully.")
                    BaconSDK.invoke(onSuccess, activity)
                }
            },
        )
    }
}
