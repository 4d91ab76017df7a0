/*
 * Connects the shared adapter settings to the Inneractive SDK for the DigitalTurbine network.
 * initSDK hands the app key and a DigitalTurbineInitializationListener to InneractiveAdManager.
 * The listener turns the asynchronous status into success or a retry-or-failure call. Privacy, log
 * level and user id calls are forwarded to InneractiveAdManager directly.
 */
package com.velsavio.ulamandroidsdk

import android.content.Context
import android.util.Log
import com.fyber.inneractive.sdk.external.InneractiveAdManager
import com.fyber.inneractive.sdk.external.OnFyberMarketplaceInitializedListener
import com.velsavio.ulamandroidsdk.base.BaseSDKWaterfallAdapter
import com.velsavio.ulamandroidsdk.configurations.models.Network
import com.velsavio.ulamandroidsdk.privacy.DataProtectionConsentStatus
import com.velsavio.ulamandroidsdk.privacy.DataProtectionType

internal object DigitalTurbineAdapterController : BaseSDKWaterfallAdapter() {

    //region Members
    override val networkName: String = Network.DigitalTurbine.name
    //endregion

    //region Adapter
    override suspend fun initSDK(context: Context, appKey: String) {
        InneractiveAdManager.initialize(context, appKey, DigitalTurbineInitializationListener())
    }

    /**
     * Reads the controller's own flag instead of asking the SDK, so the answer depends on that
     * flag and not on the SDK's state.
     */
    override fun isSDKInitialized(context: Context): Boolean =
        this.isControllerInitialized

    override fun setDataProtectionPolicy() {
        when (dataProtectionType) {
            DataProtectionType.GDPR -> {
                // Consent is true only for Granted; Revoked and Unknown both pass false.
                InneractiveAdManager.setGdprConsent(
                    consentStatus == DataProtectionConsentStatus.Granted
                )
            }
            DataProtectionType.CCPA -> {
                // US privacy string: opt-out flag set unless consent is granted
                InneractiveAdManager.setUSPrivacyString(
                    if (consentStatus == DataProtectionConsentStatus.Granted) {
                        "1YNN"
                    } else {
                        "1YYN"
                    }
                )
            }
            else -> Unit
        }
    }

    override fun setLoggingDebug() {
        // Without debug logs the level drops to INFO rather than switching logging off.
        if (debugLogs) {
            InneractiveAdManager.setLogLevel(Log.DEBUG)
        } else {
            InneractiveAdManager.setLogLevel(Log.INFO)
        }
    }

    override fun setUserId(userId: String) {
        InneractiveAdManager.setUserId(userId)
    }
    //endregion

    //region SDK Initialization Listener
    class DigitalTurbineInitializationListener : OnFyberMarketplaceInitializedListener {
        override fun onFyberMarketplaceInitialized(initStatus: FyberInitStatus?) {
            // A null status and any status other than SUCCESSFULLY both lead to
            // reInitAdapterOrFailure. Only the non-null case names the status in the message.
            initStatus?.let {
                if (initStatus == FyberInitStatus.SUCCESSFULLY) {
                    networkInitializationSuccess()
                } else {
                    reInitAdapterOrFailure("Failed to initialize the network SDK - ${initStatus.name}")
                }
            } ?: reInitAdapterOrFailure("Failed to initialize the network SDK")
        }
    }
    //endregion
}
