/*
 * Adapts the Unity Ads SDK to the waterfall adapter base. initSDK starts Unity Ads with a listener
 * whose callbacks report success or pass the failure message to the base retry-or-fail path.
 * Consent is written to Unity Ads MetaData under a GDPR or CCPA key, and debug logging maps to
 * Unity's debug mode.
 */
package com.velsavio.ulamandroidsdk

import android.content.Context
import com.velsavio.ulamandroidsdk.base.BaseSDKWaterfallAdapter
import com.velsavio.ulamandroidsdk.configurations.models.Network
import com.velsavio.ulamandroidsdk.privacy.DataProtectionConsentStatus
import com.velsavio.ulamandroidsdk.privacy.DataProtectionType
import com.unity3d.ads.IUnityAdsInitializationListener
import com.unity3d.ads.UnityAds
import com.unity3d.ads.metadata.MetaData

object UnityAdsAdapterController : BaseSDKWaterfallAdapter() {
    override val networkName = Network.UnityAds.name

    override suspend fun initSDK(context: Context, gameId: String) {
        // The third argument turns test mode off; the outcome arrives later through
        // UnityAdsInitListener, not from this call.
        UnityAds.initialize(context, gameId, false, UnityAdsInitListener())
    }

    override fun isSDKInitialized(context: Context): Boolean {
        // Reports the base controller's own state rather than asking Unity Ads.
        return isControllerInitialized()
    }

    override fun setDataProtectionPolicy() {
        val dataProtectionType = this.dataProtectionType
        if (dataProtectionType != null) {
            // Nothing is written if no type is set or the held activity is gone.
            weakActivity?.get()?.let { context ->
                val consentRequired = (consentStatus == DataProtectionConsentStatus.Granted)
                val info = MetaData(context)
                // Only GDPR and CCPA write and commit a key; other types leave MetaData untouched.
                when (dataProtectionType) {
                    DataProtectionType.GDPR -> {
                        info.set("gdpr.consent", consentRequired)
                        info.commit()
                    }
                    DataProtectionType.CCPA -> {
                        info.set("privacy.consent", consentRequired)
                        info.commit()
                    }
                    else -> {
                    }
                }
            }
        }
    }

    override fun setLoggingDebug() {
        UnityAds.setDebugMode(debugLogs)
    }

    override fun setUserId(userId: String) {
    }

    class UnityAdsInitListener : IUnityAdsInitializationListener {
        override fun onInitializationComplete() {
            networkInitializationSuccess()
        }

        override fun onInitializationFailed(
            error: UnityAds.UnityAdsInitializationError?,
            message: String?
        ) {
            reInitAdapterOrFailure(failureReason = message ?: "Failed to initialize UnityAds network.")
        }
    }
}
