/*
 * Connects the AdColony SDK to the adapter's shared callbacks for interstitial and rewarded video
 * ads. initializeSDK configures the SDK with the app key, the zone ids and one shared
 * AdColonyAppOptions object. The load methods send requests that finish later, and the results
 * reach one of two listener instances. Those listeners store filled ads in cachedAds under their
 * zone id and report each event with the NETWORK name. The show methods then take the ad for the
 * same id out of cachedAds, so a placement id must match the AdColony zone id.
 */
package com.velsavio.ads.ulam

import android.util.Log
import androidx.annotation.Keep
import com.adcolony.sdk.AdColony
import com.adcolony.sdk.AdColonyAppOptions
import com.adcolony.sdk.AdColonyInterstitial
import com.adcolony.sdk.AdColonyInterstitialListener
import com.adcolony.sdk.AdColonyReward
import com.adcolony.sdk.AdColonyRewardListener
import com.adcolony.sdk.AdColonyZone
import com.velsavio.ads.AdCache
import com.velsavio.framework.Velsavio

/**
 * Each instance owns its own ad cache and listener pair, while the options object in the companion
 * object is shared by every instance and setter.
 */
@Keep
class AdColonyAdapter : GenericAdapter() {

    /**
     * Holds filled ads keyed by zone id for both formats, so a zone id used for both an
     * interstitial and a rewarded video ends up in the same cache.
     */
    private val cachedAds: AdCache<AdColonyInterstitial> = AdCache()
    /**
     * Tagged with its format, so the shared callbacks below send each event to the interstitial
     * callbacks or the rewarded video callbacks.
     */
    private var interstitialListener: AdColonyAdapterAdListener
    /**
     * Also serves as the SDK-wide reward listener, which loadRewardedVideo registers.
     */
    private var rewardedVideoListener: AdColonyAdapterAdListener

    init {
        this.interstitialListener = AdColonyAdapterAdListener(AdColonyAdFormat.INTERSTITIAL)
        this.rewardedVideoListener = AdColonyAdapterAdListener(AdColonyAdFormat.REWARDED_INTERSTITIAL)
    }

    /**
     * Reports success as soon as configure returns, so the time passed on covers only that call
     * and the result is always true. Fills and failures come later through the listeners. The
     * options used are whatever the companion setters have put into appOptions so far.
     */
    @Synchronized
    fun initializeSDK(appKey: String, zoneIds: Array<String>): Boolean {
        val startedAt = System.currentTimeMillis()

        AdColony.configure(Velsavio.getActivity(), appOptions, appKey, *zoneIds)
        onNetworkSDKInitialised(NETWORK, true, AdapterUtils.timeIntervalInSeconds(startedAt))

        return true
    }

    /**
     * Returns Requested at once. The ad can be shown only after onRequestFilled has stored it, and
     * a no-fill comes back through onRequestNotFilled.
     */
    fun loadInterstitial(placementId: String): Int {
        AdColony.requestInterstitial(placementId, interstitialListener)
        return AdapterUtils.AdLoadState.Requested.value
    }

    fun loadRewardedVideo(placementId: String): Int {
        // The reward listener is global to the SDK and is set only when none exists, so the first
        // listener registered keeps receiving rewards for every zone.
        if (AdColony.getRewardListener() == null) {
            AdColony.setRewardListener(rewardedVideoListener)
        }
        AdColony.requestInterstitial(placementId, rewardedVideoListener)
        return AdapterUtils.AdLoadState.Requested.value
    }

    fun showInterstitial(placementId: String): Boolean {
        // Logs and returns false when nothing is cached for this id, either because it never
        // filled or because onExpiring took it out.
        val adColonyInterstitial = cachedAds.popAd(placementId)

        if (adColonyInterstitial == null) {
            Log.e(LOG_TAG, INTERSTITIAL_NOT_LOADED_ERROR)
            return false
        }
        // Covers an ad that went stale before onExpiring ran. Only a log line is written here, and
        // no expiry callback is sent.
        if (adColonyInterstitial.isExpired) {
            Log.w(LOG_TAG, INTERSTITIAL_EXPIRED)
            return false
        }
        // Returning true means only that show was called. The opening itself is reported later by
        // onOpened.
        adColonyInterstitial.show()
        return true
    }

    fun showRewardedVideo(placementId: String, customParameter: String?): Boolean {
        // Same flow as showInterstitial with the rewarded messages. The reward itself arrives
        // separately through onReward.
        val adColonyInterstitial = cachedAds.popAd(placementId)

        if (adColonyInterstitial == null) {
            Log.e(LOG_TAG, REWARDED_VIDEO_NOT_LOADED_ERROR)
            return false
        }
        if (adColonyInterstitial.isExpired) {
            Log.w(LOG_TAG, REWARDED_VIDEO_EXPIRED)
            return false
        }
        adColonyInterstitial.show()
        return true
    }

    private enum class AdColonyAdFormat {
        INTERSTITIAL,
        REWARDED_INTERSTITIAL
    }

    /**
     * One class serves both formats. Each callback switches on adFormat, except onReward.
     */
    private inner class AdColonyAdapterAdListener(private val adFormat: AdColonyAdFormat) : AdColonyInterstitialListener(), AdColonyRewardListener {
        override fun onRequestFilled(adColonyInterstitial: AdColonyInterstitial) {
            when (adFormat) {
                AdColonyAdapter.AdColonyAdFormat.INTERSTITIAL -> {
                    // The zone id from the SDK becomes the cache key that the show methods later
                    // look up with their placement id.
                    cachedAds.storeAd(adColonyInterstitial.zoneID, adColonyInterstitial)
                    onInterstitialLoaded(adColonyInterstitial.zoneID, NETWORK)
                }
                AdColonyAdapter.AdColonyAdFormat.REWARDED_INTERSTITIAL -> {
                    cachedAds.storeAd(adColonyInterstitial.zoneID, adColonyInterstitial)
                    onRewardedVideoLoaded(adColonyInterstitial.zoneID, NETWORK)
                }
            }
        }

        override fun onRequestNotFilled(zone: AdColonyZone) {
            when (adFormat) {
                AdColonyAdapter.AdColonyAdFormat.INTERSTITIAL -> onInterstitialFailedToLoad(INTERSTITIAL_NO_FILL_ERROR, zone.zoneID, NETWORK)
                AdColonyAdapter.AdColonyAdFormat.REWARDED_INTERSTITIAL -> onRewardedVideoFailedToLoad(REWARDED_VIDEO_NO_FILL_ERROR, zone.zoneID, NETWORK)
            }
        }

        override fun onOpened(adColonyInterstitial: AdColonyInterstitial) {
            when (adFormat) {
                AdColonyAdapter.AdColonyAdFormat.INTERSTITIAL -> onInterstitialShown(adColonyInterstitial.zoneID, NETWORK)
                AdColonyAdapter.AdColonyAdFormat.REWARDED_INTERSTITIAL -> onRewardedVideoShown(adColonyInterstitial.zoneID, NETWORK)
            }
        }

        override fun onClosed(adColonyInterstitial: AdColonyInterstitial) {
            when (adFormat) {
                AdColonyAdapter.AdColonyAdFormat.INTERSTITIAL -> onInterstitialDismissed(adColonyInterstitial.zoneID, NETWORK)
                AdColonyAdapter.AdColonyAdFormat.REWARDED_INTERSTITIAL -> onRewardedVideoDismissed(adColonyInterstitial.zoneID, NETWORK)
            }
            // The ad is released only after the dismissal callback has been sent.
            adColonyInterstitial.destroy()
        }

        override fun onClicked(adColonyInterstitial: AdColonyInterstitial) {
            when (adFormat) {
                AdColonyAdapter.AdColonyAdFormat.INTERSTITIAL -> onInterstitialClicked(adColonyInterstitial.zoneID, NETWORK)
                AdColonyAdapter.AdColonyAdFormat.REWARDED_INTERSTITIAL -> onRewardedVideoClicked(adColonyInterstitial.zoneID, NETWORK)
            }
        }

        override fun onReward(reward: AdColonyReward) {
            // Uses the zone carried by the reward, not the adFormat of this listener. A video that
            // ended without qualifying gives no reward.
            if (reward.success()) {
                onRewardedVideoRewarded(reward.zoneID, reward.rewardName, reward.rewardAmount, NETWORK)
            }
        }

        override fun onExpiring(ad: AdColonyInterstitial) {
            // Taken out of the cache before the expiry is reported, so a show call made from that
            // callback does not get the stale ad.
            cachedAds.removeAd(ad.zoneID, ad)
            when (adFormat) {
                AdColonyAdapter.AdColonyAdFormat.INTERSTITIAL -> onInterstitialExpired(ad.zoneID, NETWORK)
                AdColonyAdapter.AdColonyAdFormat.REWARDED_INTERSTITIAL -> onRewardedVideoExpired(ad.zoneID, NETWORK)
            }
            ad.destroy()
        }
    }

    companion object {
        private const val LOG_TAG = "MCAds - AdColony"

        private const val NETWORK = "adcolony"

        private const val INTERSTITIAL_NO_FILL_ERROR = "AdColony Interstitial no fill"
        private const val REWARDED_VIDEO_NO_FILL_ERROR = "AdColony Rewarded Video no fill"

        private const val INTERSTITIAL_NOT_LOADED_ERROR = "Can't show AdColony Interstitial because it's not yet loaded"
        private const val REWARDED_VIDEO_NOT_LOADED_ERROR = "Can't show AdColony Rewarded Video because it's not yet loaded"

        private const val INTERSTITIAL_EXPIRED = "Can't show AdColony Interstitial because it expired"
        private const val REWARDED_VIDEO_EXPIRED = "Can't show AdColony Rewarded Video because it expired"

        /**
         * Each setter changes this object and then sends the whole object again, so earlier
         * settings are kept. initializeSDK also passes it to configure.
         */
        private val appOptions = AdColonyAppOptions()

        @Keep
        @JvmStatic
        fun setGDPRDataProtectionPolicy(consent: Boolean) {
            // Marks GDPR as required whatever the consent value is. Consent true sends "1" and
            // false sends "0".
            appOptions.setPrivacyFrameworkRequired("GDPR", true)
            appOptions.setPrivacyConsentString("GDPR", if (consent) "1" else "0")
            AdColony.setAppOptions(appOptions)
        }

        @Keep
        @JvmStatic
        fun setCCPADataProtectionPolicy(consent: Boolean) {
            // Same scheme as the GDPR setter, applied to CCPA.
            appOptions.setPrivacyFrameworkRequired("CCPA", true)
            appOptions.setPrivacyConsentString("CCPA", if (consent) "1" else "0")
            AdColony.setAppOptions(appOptions)
        }

        @Keep
        @JvmStatic
        fun setUserId(userId: String) {
            // The whole object is sent again, so any GDPR and CCPA settings made earlier go along
            // with the new user id.
            appOptions.setUserID(userId)
            AdColony.setAppOptions(appOptions)
        }
    }
}
