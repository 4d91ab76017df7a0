/*
 * Singleton controller that sets up the InMobi SDK for waterfall mediation. A single JSON object
 * holds the GDPR consent flags. setDataProtectionPolicy fills this object and pushes it to the
 * SDK, and initSDK passes the same object to InMobiSdk.init, so flags set before init are applied
 * at startup. InitializationListener reports the outcome back to the base adapter.
 */
package com.velsavio.ulamandroidsdk

import android.content.Context
import android.util.Log
import com.inmobi.sdk.InMobiSdk
import com.inmobi.sdk.SdkInitializationListener
import com.velsavio.ulamandroidsdk.base.BaseSDKWaterfallAdapter
import com.velsavio.ulamandroidsdk.configurations.models.Network
import com.velsavio.ulamandroidsdk.privacy.DataProtectionConsentStatus
import org.json.JSONObject

object InMobiAdapterController: BaseSDKWaterfallAdapter() {

    override val networkName = Network.InMobi.name
    /**
     * Mutable, and shared by initSDK and setDataProtectionPolicy; later put calls overwrite
     * earlier values for the same key.
     */
    private val consentParams = JSONObject()

    override suspend fun initSDK(context: Context, sdkKey: String) {
        InMobiSdk.init(context, sdkKey, consentParams, InitializationListener())
    }

    override fun isSDKInitialized(context: Context): Boolean {
        return InMobiSdk.isSDKInitialized()
    }

    override fun setUserId(userId: String) {
    }

    override fun setLoggingDebug() {
        // getDebugLogs comes from the base adapter; when it is false, SDK logging is turned off
        // entirely rather than lowered.
        if(getDebugLogs())
            InMobiSdk.setLogLevel(InMobiSdk.LogLevel.DEBUG)
        else
            InMobiSdk.setLogLevel(InMobiSdk.LogLevel.NONE)
    }

    override fun setDataProtectionPolicy() {
        try {
            when(getConsentStatus()) {
                // With Unknown status only "gdpr" is set to "0", and any consent-available flag
                // from an earlier call stays in the object.
                DataProtectionConsentStatus.Unknown -> consentParams.put("gdpr", "0")
                else -> consentParams.apply {
                    put("gdpr", "1")
                    // Both Granted and Denied set "gdpr" to "1"; only Granted makes the consent
                    // flag true.
                    put(InMobiSdk.IM_GDPR_CONSENT_AVAILABLE, getConsentStatus() == DataProtectionConsentStatus.Granted)
                }
            }

            // Any exception from building or sending the consent object is logged and swallowed,
            // so the policy call never throws.
            InMobiSdk.updateGDPRConsent(consentParams)
        } catch (ex: Exception) {
            Log.e("Ulam", "$networkName - Unable to set the Data Protection Policy")
        }
    }

    private class InitializationListener: SdkInitializationListener {
        override fun onInitializationComplete(error: Error?) {
            if(error != null) {
                // A non-null error routes to the base adapter's retry-or-fail path, passing the
                // error message along.
                reInitAdapterOrFailure("Failed to initialize the network - ${error.message}")
            } else {
                networkInitializationSuccess()
            }
        }
    }
}
