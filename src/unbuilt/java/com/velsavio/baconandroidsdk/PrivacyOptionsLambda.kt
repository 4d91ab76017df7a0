/*
 * Opens the privacy-options form through umpContract and maps its dismissal to the success or
 * failure callback.
 */
package com.velsavio.baconandroidsdk

import android.app.Activity
import com.google.android.ump.ConsentForm
import com.google.android.ump.FormError
import com.velsavio.oneringandroid.logger.LogLevel

internal class PrivacyOptionsLambda(
    private val activity: Activity,
    private val onSuccess: (ConsentResult.Success) -> Unit,
    private val onFailure: (ConsentResult.Failure) -> Unit,
) : () -> Unit {
    override fun invoke() {
        // Unlike the consent-form success paths, success here leaves consentStored unchanged.
        BaconSDK.umpContract.showPrivacyOptionsForm(
            activity,
            ConsentForm.OnConsentFormDismissedListener { error: FormError? ->
                if (error != null) {
                    BaconSDK.logger.log(
                        LogLevel.DEBUG,
                        "Error calling manage consent form, code: ${error.errorCode}, message: ${error.message}",
                    )
                    BaconSDK.invoke(onFailure, ConsentResult.Failure.CONSENT_FORM_SHOW_FAILURE, error)
                } else {
                    BaconSDK.logger.log(LogLevel.DEBUG, "Manage consent form shown successfully.")
                    BaconSDK.invoke(onSuccess, activity)
                }
            },
        )
    }
}
