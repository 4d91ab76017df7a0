/*
 * Controls rewarded-video ads on top of AdController: the format is fixed to RewardedVideo, the
 * pool comes from AdPool3, and events go through its own RewardedVideoEventListener.
 * showAd(clientToken) stores the token before running the base show path, and configureAd copies
 * it onto each BaseAdRewardedVideo it configures, so the token must be set before the ad is
 * configured. When an ad grants a reward, the listener sends the reward with the ad's token and
 * custom data, reports remote and Datadog reward events, and then calls the app's listener if it
 * implements RewardedVideoListener.
 */
package com.velsavio.ulamandroidsdk

import com.velsavio.ulamandroidsdk.base.AdController
import com.velsavio.ulamandroidsdk.base.AdController.AdEventListener
import com.velsavio.ulamandroidsdk.base.AdEventHandler
import com.velsavio.ulamandroidsdk.base.AdFormat
import com.velsavio.ulamandroidsdk.base.BaseAd
import com.velsavio.ulamandroidsdk.base.rewardedvideo.BaseAdRewardedVideo
import com.velsavio.ulamandroidsdk.base.rewardedvideo.RewardedVideoRewardHandler
import com.velsavio.ulamandroidsdk.base.rewardedvideo.models.RewardInfo
import com.velsavio.ulamandroidsdk.event.helper.DatadogEventHelper
import com.velsavio.ulamandroidsdk.event.helper.EventScope
import com.velsavio.ulamandroidsdk.event.models.DatadogEventName
import com.velsavio.ulamandroidsdk.mediation.internal.AdPool
import com.velsavio.ulamandroidsdk.mediation.internal.AdPool3

class RewardedVideoAd(listener: RewardedVideoListener) : AdController() {
    override var adFormat: AdFormat = AdFormat.RewardedVideo
    override var adPool: AdPool = AdPool3.d as AdPool
    /**
     * Stored under the base listener type, so onAdRewarded casts it back to RewardedVideoListener;
     * because adListener is a var, a replacement that lacks that interface gets no reward
     * callback.
     */
    override var adListener: AdEventListener<AdController> = listener
    private val eventListener = RewardedVideoEventListener(this)
    override val adEventListener: RewardedVideoEventListener
        get() = eventListener

    private var customData: String? = null

    fun showAd(clientToken: String?) {
        // The token stays in customData, so a later showAd() call without a token reuses it.
        customData = clientToken
        showAd()
    }

    fun videoRewardAttributionEvent(
        product: String,
        amount: Double
    ) {
        val placement = ad
        // Nothing is reported while no ad is held.
        if (placement != null) {
            // Remote
            EventScope.apply {
                rewardAttributionEvent(
                    placement = placement,
                    product = product,
                    amount = amount
                )
            }
            // Datadog
            DatadogEventHelper.apply {
                val event = DatadogEventName.RewardAttribution
                eventTracking(
                    eventName = event,
                    adFormat = placement.adFormat,
                    network = placement.network,
                    null
                )
            }
        }
    }

    override fun configureAd(baseAd: BaseAd) {
        baseAd.eventListener = adEventListener
        baseAd.placementName = placementName
        (baseAd as? BaseAdRewardedVideo)?.let {
            // Only rewarded-video ads get the token; other BaseAd types receive just the listener
            // and placement name.
            it.customData = customData
        }
    }

    class RewardedVideoEventListener(private val rewardedVideoAd: RewardedVideoAd) :
        AdEventHandler<RewardedVideoAd>(rewardedVideoAd) {
        override fun onAdRewarded(ad: BaseAdRewardedVideo) {
            // The token and custom data are read back from the ad, where configureAd placed the
            // custom data.
            RewardedVideoRewardHandler(ad.token, ad.customData).sendReward(0L)

            // Remote
            EventScope.apply { rewardEvent(placement = ad) }
            // Datadog
            DatadogEventHelper.apply {
                val event = DatadogEventName.Reward
                eventTracking(
                    eventName = event,
                    adFormat = ad.adFormat,
                    network = ad.network,
                    null
                )
            }

            // Reward
            val reward = RewardInfo(label = "", amount = 0.0)
            (rewardedVideoAd.adListener as? RewardedVideoListener)?.onRewardedVideoAdRewarded(
                rewardedVideoAd,
                reward
            )
        }
    }

    interface RewardedVideoListener : AdEventListener<AdController> {
        fun onRewardedVideoAdRewarded(
            ad: RewardedVideoAd,
            rewardInfo: RewardInfo
        )
    }
}
