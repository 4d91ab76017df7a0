/*
 * Chooses how to open consent management.
 */
package com.velsavio.baconandroidsdk

import android.app.Activity
import com.google.android.ump.ConsentInformation

internal class ManageConsentLambda(
    private val activity: Activity,
    private val consentInformation: ConsentInformation,
    private val onSuccess: (ConsentResult.Success) -> Unit,
    private val onFailure: (ConsentResult.Failure) -> Unit,
) : () -> Unit {
    override fun invoke() {
        // If BaconSDK already holds a loaded form, that form is reused. Otherwise the manual
        // load-then-show path runs, which needs consentInformation.
        if (BaconSDK.consentForm != null) {
            BaconSDK.manageConsentDirectly(activity, onSuccess, onFailure)
        } else {
            BaconSDK.manageConsentLoadAndShowManually(activity, consentInformation, onSuccess, onFailure)
        }
    }
}
