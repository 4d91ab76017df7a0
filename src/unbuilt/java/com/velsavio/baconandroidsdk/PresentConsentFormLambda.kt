/*
 * Presents the form held by the SDK, or reports a load failure when there is none.
 */
package com.velsavio.baconandroidsdk

import android.app.Activity
import com.google.android.ump.ConsentForm

/**
 * The constructor takes onFailure before onSuccess, the reverse of presentConsentForm's order.
 */
internal class PresentConsentFormLambda(
    private val sdk: BaconSDK,
    private val activity: Activity,
    private val onFailure: (ConsentResult.Failure) -> Unit,
    private val onSuccess: (ConsentResult.Success) -> Unit,
) : () -> Unit {
    override fun invoke() {
        // The form is read when invoke runs, not when the lambda is built.
        sdk.consentForm?.let { form: ConsentForm ->
            BaconSDK.presentConsentForm(form, activity, onSuccess, onFailure)
        } ?: onFailure(ConsentResult.Failure(ConsentResult.Failure.CONSENT_FORM_LOAD_FAILURE, "Failed loading form."))
    }
}
