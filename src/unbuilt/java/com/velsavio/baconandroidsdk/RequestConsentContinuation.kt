/*
 * Keeps an activity and its callbacks so that the consent request can be retried later through
 * BaconSDK.requestConsentIfRequiredInternal.
 */
package com.velsavio.baconandroidsdk

import android.app.Activity

internal class RequestConsentContinuation(
    private val activity: Activity,
    private val onSuccess: (ConsentResult.Success) -> Unit,
    private val onFailure: (ConsentResult.Failure) -> Unit,
) {
    operator fun invoke() {
        BaconSDK.requestConsentIfRequiredInternal(activity, onSuccess, onFailure)
    }
}
