/*
 * Captures an activity and callbacks so that the manage-consent flow can be restarted later
 * through BaconSDK.manageConsentInternal.
 */
package com.velsavio.baconandroidsdk

import android.app.Activity

internal class ManageConsentContinuation(
    private val activity: Activity,
    private val onSuccess: (ConsentResult.Success) -> Unit,
    private val onFailure: (ConsentResult.Failure) -> Unit,
) {
    operator fun invoke() {
        BaconSDK.manageConsentInternal(activity, onSuccess, onFailure)
    }
}
