/*
 * Holds an activity and its callbacks so that loading can be re-entered later through
 * BaconSDK.loadConsentInternal.
 */
package com.velsavio.baconandroidsdk

import android.app.Activity

internal class LoadConsentContinuation(
    private val activity: Activity,
    private val onLoaded: () -> Unit,
    private val onFailure: (ConsentResult.Failure) -> Unit,
) {
    operator fun invoke() {
        BaconSDK.loadConsentInternal(activity, onLoaded, onFailure)
    }
}
