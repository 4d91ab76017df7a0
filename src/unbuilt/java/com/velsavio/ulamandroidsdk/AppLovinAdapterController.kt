/*
 * Owns the AppLovin SDK instance and keeps its settings in step with the shared adapter state.
 * initSDK builds the settings, fetches the SDK for the app key, stores it and starts
 * initialization; InitListener then reports success or asks for a retry or failure.
 * AppLovinInterstitial loads through the stored instance, and a null instance counts as not ready.
 */
package com.velsavio.ulamandroidsdk

import android.content.Context
import com.applovin.sdk.AppLovinPrivacySettings
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration
import com.applovin.sdk.AppLovinSdkSettings
import com.velsavio.ulamandroidsdk.base.BaseSDKWaterfallAdapter
import com.velsavio.ulamandroidsdk.base.IBaseNetworkInitializationListener
import com.velsavio.ulamandroidsdk.configurations.models.Network
import com.velsavio.ulamandroidsdk.privacy.DataProtectionConsentStatus
import com.velsavio.ulamandroidsdk.privacy.DataProtectionType

internal object AppLovinAdapterController : BaseSDKWaterfallAdapter() {

    //region Members
    override val networkName: String = Network.AppLovin.name
    /**
     * Written only inside this object, and null until initSDK obtains an instance.
     */
    internal var appLovinSdk: AppLovinSdk? = null
        private set
    //endregion

    //region Adapter
    override suspend fun initSDK(context: Context, appKey: String) {
        // Verbose logging comes from debugLogs before the instance exists, because setLoggingDebug
        // can only reach an SDK that is already stored.
        AppLovinSdkSettings(context).also { it.setVerboseLogging(debugLogs) }.let {
            AppLovinSdk.getInstance(appKey, it, context).also { sdk -> appLovinSdk = sdk }
        }?.also {
            // A null instance skips initializeSdk and reports an initialization failure at once,
            // instead of waiting for the listener.
            it.initializeSdk(InitListener())
        } ?: networkInitializationFailure(IBaseNetworkInitializationListener.FailureReason.NetworkInitializationFailure)
    }

    override fun isSDKInitialized(context: Context): Boolean =
        appLovinSdk?.isInitialized == true

    override fun setDataProtectionPolicy() {
        // Needs a live activity from weakActivity. If it is gone, no privacy setting reaches
        // AppLovin.
        weakActivity?.get()?.let { context ->
            when (dataProtectionType) {
                DataProtectionType.GDPR -> {
                    AppLovinPrivacySettings.setHasUserConsent(
                        consentStatus == DataProtectionConsentStatus.Granted,
                        context
                    )
                }
                DataProtectionType.CCPA -> {
                    // Do-not-sell is true for every status except Granted, so Unknown is treated
                    // like Revoked.
                    AppLovinPrivacySettings.setDoNotSell(
                        consentStatus != DataProtectionConsentStatus.Granted,
                        context
                    )
                }
                else -> Unit
            }
        }
    }

    override fun setLoggingDebug() {
        appLovinSdk?.settings?.setVerboseLogging(debugLogs)
    }

    override fun setUserId(userId: String) = Unit
    //endregion

    //region SDK Initialization Listener
    class InitListener : AppLovinSdk.SdkInitializationListener {
        override fun onSdkInitialized(configuration: AppLovinSdkConfiguration) {
            appLovinSdk?.let { sdk ->
                if (sdk.isInitialized) {
                    sdk.mediationProvider = ""
                    networkInitializationSuccess()
                } else {
                    // A stored instance that is not yet initialized and a missing instance both
                    // fall to reInitAdapterOrFailure.
                    reInitAdapterOrFailure("Failed to initialize the AppLovin SDK.")
                }
            } ?: reInitAdapterOrFailure("Failed to initialize the AppLovin SDK.")
        }
    }
    //endregion
}
