/*
 * Keeps one MAds SDK ad object per caller-chosen uniqueId and drives its create, load, show,
 * readiness and destroy steps from static JVM calls. createAd must run first for an id, because
 * the other methods only look the ad up in the shared map and return false, false or do nothing
 * when it is absent. Each ad is given a listener bound to its uniqueId, and every SDK callback is
 * passed on to an external native function with that id, so native code can tell which ad an event
 * belongs to. Load and show results arrive later through those callbacks, not as return values.
 */
package com.velsavio.ads.mads

import com.velsavio.ads.mads.MAdsWrapperUtils.AdFormat
import com.velsavio.framework.Velsavio
import com.velsavio.madsandroidsdk.MAdsSDK
import com.velsavio.madsandroidsdk.base.AMediationAd
import com.velsavio.madsandroidsdk.base.MediationAdInfo
import com.velsavio.madsandroidsdk.base.listener.IMediationAdBannerEventListener
import com.velsavio.madsandroidsdk.base.listener.IMediationAdEventListener
import com.velsavio.madsandroidsdk.base.listener.IMediationAdLoadListener
import com.velsavio.madsandroidsdk.base.listener.IMediationAdRewardedVideoEventListener
import com.velsavio.madsandroidsdk.mediation.ImpressionData
import com.velsavio.madsandroidsdk.parameters.AdLoadParameters
import com.velsavio.madsandroidsdk.parameters.AdShowParameters

/**
 * This object works as a wrapper for many MAds SDK Ads objects.
 * This class is responsible for managing the lifecycle of the ad instances. Such as Create, Load, Show and Destroy.
 */
object MAdsAdsManagementWrapper {

    /**
     * Shared registry from uniqueId to ad. Only createAd adds entries and only destroyAd removes
     * them.
     */
    private val ads = mutableMapOf<String, AMediationAd>()

    /**
     * Returns null when nothing is stored under the id. Every caller in this object asks for the
     * base type AMediationAd.
     */
    @Suppress("UNCHECKED_CAST")
    internal fun <T : AMediationAd> getAd(uniqueId: String): T? {
        return ads[uniqueId] as? T
    }

    /**
     * This method creates an AMediationAd using MAdsSDK
     * @param adFormat: Can be Banners (1), Interstitials (2) or RewardedVideos (4). Is part of the enum MAdsWrapperUtils.AdFormat
     */
    @JvmStatic
    fun createAd(adFormat: Int, uniqueId: String, placementName: String) {
        // The match is on exact values, so a format such as 3 hits no branch and the map stays
        // unchanged with no error. The listener type follows the format, so banners also forward
        // expand and collapse events and rewarded videos also forward rewards.
        when (adFormat) {
            AdFormat.Banners.id -> {
                val bannerListener = BannerAdEventListener(uniqueId)
                // A repeated uniqueId replaces the map entry with the new ad.
                ads[uniqueId] = MAdsSDK.createBannerAd(placementName, bannerListener)
            }
            AdFormat.Interstitials.id -> {
                val interstitialAdEventListener = AdEventListener(uniqueId)
                ads[uniqueId] = MAdsSDK.createInterstitialAd(placementName, interstitialAdEventListener)
            }
            AdFormat.RewardedVideos.id -> {
                val rvAdEventListener = RewardedVideoAdEventListener(uniqueId)
                ads[uniqueId] = MAdsSDK.createRewardedVideoAd(placementName, rvAdEventListener)
            }
        }
    }

    /**
     * This method destroys an AMediationAd using MAdsSDK
     */
    @JvmStatic
    fun destroyAd(uniqueId: String) {
        // The entry is removed before destroyAd is called, so the id can be created again. An
        // unknown id does nothing.
        ads.remove(uniqueId)?.destroyAd()
    }

    /**
     * This method loads a specific Ad using MAdsSDK
     */
    @JvmStatic
    fun loadAd(uniqueId: String): Boolean {
        // true only means a load was requested. The outcome comes later through the native
        // onAdLoaded or onAdLoadFailed call. false means no ad exists for the id.
        getAd<AMediationAd>(uniqueId)?.let { ad ->
            val loadListener = object: IMediationAdLoadListener {
                override fun onAdLoaded(adInfo: MediationAdInfo) {
                    // Inside this anonymous listener, a call with two Strings resolves to the
                    // outer external function, because the override itself takes a single
                    // MediationAdInfo.
                    onAdLoaded(uniqueId, adInfo.networkName)
                }

                override fun onAdLoadFailed(adInfo: MediationAdInfo, error: String) {
                    onAdLoadFailed(uniqueId, error)
                }
            }

            // A new load listener is built on every call and captures uniqueId. The context is the
            // activity returned by Velsavio.getActivity() at the time of the call.
            ad.loadAd(
                AdLoadParameters.Builder()
                    .setContext(Velsavio.getActivity())
                    .build(),
                loadListener
            )
            return true
        }
        return false
    }


    /**
     * This method shows a specific Ad using MAdsSDK
     */
    @JvmStatic
    fun showAd(uniqueId: String, customParameter: HashMap<String, String>): Boolean {
        // true only means the show was requested. Shown, failed, clicked and dismissed events
        // reach native code through the listener attached in createAd, not through this call.
        getAd<AMediationAd>(uniqueId)?.let { ad ->
            ad.showAd(AdShowParameters.Builder()
                .setContext(Velsavio.getActivity())
                .setCustomParameters(customParameters = customParameter)
                .build()
            )

            return true
        }

        return false
    }

    /**
     * This method checks if the Ad is ready to be presented to the user.
     */
    @JvmStatic
    fun isReady(uniqueId: String): Boolean {
        // An unknown id counts as not ready.
        return getAd<AMediationAd>(uniqueId)?.isReady ?: false
    }

    // Native methods section

    private external fun onAdLoaded(uniqueIdentifier: String, network: String)

    /**
     * These external functions are implemented in native code. Each takes the uniqueId first so
     * native code can route the event to the matching ad.
     */
    private external fun onAdLoadFailed(uniqueIdentifier: String, error: String)

    private external fun onAdShown(uniqueIdentifier: String, network: String)

    /**
     * currency and revenue come from the SDK's ImpressionData, and adUnit comes from the ad info's
     * adUnitId.
     */
    private external fun onAdImpressionRegistered(uniqueIdentifier: String, network: String,
                                                  currency: String, revenue: Double, adUnit: String)

    private external fun onAdClicked(uniqueIdentifier: String, network: String)

    private external fun onAdDismissed(uniqueIdentifier: String, network: String)

    private external fun onAdShowFailed(uniqueIdentifier: String, network: String, error: String)

    private external fun onAdExpanded(uniqueIdentifier: String, network: String)

    private external fun onAdCollapsed(uniqueIdentifier: String, network: String)

    private external fun onAdRewarded(uniqueIdentifier: String, network: String,
                                      product: String, amount: Double)

    // MediationAdEventListeners classes

    private open class AdEventListener(
        private val uniqueId: String
    ): IMediationAdEventListener {

        // This base listener is used directly for interstitials and extended for banners and
        // rewarded videos. Each override turns the SDK event into the matching native call, adding
        // the uniqueId and the network name.
        override fun onAdShown(adInfo: MediationAdInfo) {
            onAdShown(uniqueId, adInfo.networkName)
        }

        override fun onAdImpressionRegistered(
            adInfo: MediationAdInfo,
            impressionData: ImpressionData
        ) {
            onAdImpressionRegistered(
                uniqueId, adInfo.networkName, impressionData.currency,
                impressionData.revenue, adInfo.adUnitId
            )
        }

        override fun onAdClicked(adInfo: MediationAdInfo) {
            onAdClicked(uniqueId, adInfo.networkName)
        }

        override fun onAdDismissed(adInfo: MediationAdInfo) {
            onAdDismissed(uniqueId, adInfo.networkName)
        }

        override fun onAdShowFailed(adInfo: MediationAdInfo, error: String) {
            onAdShowFailed(uniqueId, adInfo.networkName, error)
        }

    }

    /**
     * It receives the same uniqueId it passes to the base class, so banner-only events and shared
     * events report the same id.
     */
    private class BannerAdEventListener(
        private val uniqueId: String
    ): AdEventListener(uniqueId), IMediationAdBannerEventListener {
        override fun onAdExpanded(adInfo: MediationAdInfo) {
            onAdExpanded(uniqueId, adInfo.networkName)
        }

        override fun onAdCollapsed(adInfo: MediationAdInfo) {
            onAdCollapsed(uniqueId, adInfo.networkName)
        }
    }

    /**
     * Adds reward forwarding on top of the shared events. The product and amount are passed on
     * unchanged.
     */
    private class RewardedVideoAdEventListener(
        private val uniqueId: String
    ): AdEventListener(uniqueId), IMediationAdRewardedVideoEventListener {
        override fun onAdRewarded(adInfo: MediationAdInfo, product: String, amount: Double) {
            onAdRewarded(uniqueId, adInfo.networkName,
                product, amount)
        }
    }

}
