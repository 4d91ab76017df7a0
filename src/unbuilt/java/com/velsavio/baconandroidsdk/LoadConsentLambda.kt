/*
 * Runs the load step once consent information is available. It preloads a form only when consent
 * is required; otherwise it marks consent as stored and finishes at once.
 */
package com.velsavio.baconandroidsdk

import android.app.Activity
import com.google.android.ump.ConsentInformation
import com.velsavio.oneringandroid.logger.LogLevel

internal class LoadConsentLambda(
    private val activity: Activity,
    private val consentInformation: ConsentInformation,
    private val onLoaded: () -> Unit,
    private val onFailure: (ConsentResult.Failure) -> Unit,
) : () -> Unit {
    override fun invoke() {
        if (BaconSDK.isConsentRequired(consentInformation)) {
            BaconSDK.logger.log(LogLevel.DEBUG, "LoadConsent: Consent is required, preloading form.")
            // Preloads without presenting, so a later request can show the cached form directly.
            BaconSDK.loadConsentForm(
                activity,
                consentInformation,
                false,
                onLoaded,
                onFailure,
            )
        } else {
            // With no form needed, consent counts as stored and onLoaded runs without touching any
            // form.
            BaconSDK.consentStored = true
            BaconSDK.logger.log(LogLevel.DEBUG, "Loaded consent successfully, preload consent not required.")
            onLoaded()
        }
    }
}
