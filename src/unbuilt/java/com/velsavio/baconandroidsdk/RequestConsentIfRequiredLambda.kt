/*
 * Decides the request path once consent information is known.
 */
package com.velsavio.baconandroidsdk

import android.app.Activity
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.velsavio.oneringandroid.logger.LogLevel

internal class RequestConsentIfRequiredLambda(
    private val activity: Activity,
    private val consentInformation: ConsentInformation,
    private val onSuccess: (ConsentResult.Success) -> Unit,
    private val onFailure: (ConsentResult.Failure) -> Unit,
) : () -> Unit {
    override fun invoke() {
        // If consent is not required, it reports success at once. Otherwise it presents the cached
        // form if one exists, or falls back to loading and showing a form.
        if (!BaconSDK.isConsentRequired(consentInformation)) {
            BaconSDK.logger.log(LogLevel.DEBUG, "requestConsentIfRequired success: Consent is not required.")
            BaconSDK.invoke(onSuccess, activity)
        } else {
            BaconSDK.consentForm?.let { form: ConsentForm ->
                BaconSDK.logger.log(LogLevel.DEBUG, "requestConsentIfRequired: Consent is required, presenting existing consent form...")
                BaconSDK.presentConsentForm(form, activity, onSuccess, onFailure)
            } ?: run {
                BaconSDK.logger.log(LogLevel.DEBUG, "requestConsentIfRequired: Consent is required, no existing consent form, loading and presenting consent form...")

                // The fallback is scheduled through BaconSDK with the activity. onFailure is also
                // passed to the scheduler, so a failure there reaches the caller without
                // LoadAndShowConsentLambda running.
                BaconSDK.scheduleToMainThreadWithValidActivity(
                    activity,
                    LoadAndShowConsentLambda(activity, onSuccess, onFailure),
                    onFailure,
                )
            }
        }
    }
}
