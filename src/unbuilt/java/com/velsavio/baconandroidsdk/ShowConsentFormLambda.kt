/*
 * Shows a form that has already been loaded, using umpContract, and turns the dismissal into a
 * result.
 */
package com.velsavio.baconandroidsdk

import android.app.Activity
import com.google.android.ump.ConsentForm
import com.velsavio.oneringandroid.logger.LogLevel

/**
 * The form is fixed when the lambda is constructed, unlike PresentConsentFormLambda, which reads
 * it when invoked.
 */
internal class ShowConsentFormLambda(
    private val sdk: BaconSDK,
    private val form: ConsentForm,
    private val activity: Activity,
    private val onSuccess: (ConsentResult.Success) -> Unit,
    private val onFailure: (ConsentResult.Failure) -> Unit,
) : () -> Unit {
    override fun invoke() {
        BaconSDK.umpContract.showConsentForm(
            form,
            activity,
            ConsentForm.OnConsentFormDismissedListener { error ->
                if (error == null) {
                    sdk.consentStored = true
                    BaconSDK.logger.log(LogLevel.DEBUG, "Consent form successfully presented.")
                    BaconSDK.invoke(onSuccess, activity)
                } else {
                    BaconSDK.logger.log(LogLevel.DEBUG, "Consent form show error: Code: ${error.errorCode}, message: ${error.message}")
                    BaconSDK.invoke(onFailure, ConsentResult.Failure.CONSENT_FORM_SHOW_FAILURE, error)
                }
            },
        )
    }
}
