/*
 * Wraps one rewarded video ad for native code, following the same load, check and show path as the
 * interstitial wrapper. Every SDK listener event is forwarded to an external (JNI) method tagged
 * with this wrapper's id. A reward grant arrives as onRewardedVideoAdRewarded and leaves as
 * onRewardedVideoAdReward, carrying the product and amount. Calls also run the other way: showAd
 * passes an optional client token, and videoRewardAttributionEvent sends a product and amount from
 * native code into the SDK.
 */
package com.velsavio.ulamcppwrapper

import com.velsavio.oneringandroid.logger.LogLevel
import com.velsavio.ulamandroidsdk.RewardedVideoAd
import com.velsavio.ulamandroidsdk.base.rewardedvideo.models.RewardInfo
import com.velsavio.ulamandroidsdk.mediation.ImpressionData

/**
 * Exposes [RewardedVideoAd] into C++
 */
@Suppress("unused", "RedundantVisibilityModifier")
public class RewardedVideoAdWrapper(
    public val id: Int
) {

    /**
     * This runs before rewardedVideoAd exists, since initializers run in declaration order.
     */
    init {
        LoggerWrapper.log(LogLevel.DEBUG.level, "Created rewarded video with ID: $id")
    }

    /**
     * Calls with an Int id resolve to the outer external methods, not to these overrides that take
     * the ad, so each event reaches native code.
     */
    private val rewardedVideoAd = RewardedVideoAd(object : RewardedVideoAd.RewardedVideoListener {
        override fun onAdClicked(ad: RewardedVideoAd) {
            onAdClicked(id)
        }

        override fun onAdDismissed(ad: RewardedVideoAd) {
            onAdDismissed(id)
        }

        override fun onAdLoadFailed(ad: RewardedVideoAd, error: Error) {
            LoggerWrapper.log(LogLevel.DEBUG.level, "Failed to load ad for ID: $id")
            // A null message becomes "" because the external parameter is a non-null String.
            onAdLoadFailed(id, error.message ?: "")
        }

        override fun onAdLoaded(ad: RewardedVideoAd) {
            onAdLoaded(id)
        }

        override fun onAdShowFailed(ad: RewardedVideoAd, error: Error) {
            onAdShowFailed(id, error.message ?: "")
        }

        override fun onAdShown(ad: RewardedVideoAd) {
            onAdShown(id)
        }

        override fun onAdImpressionRegistered(
            network: String,
            impressionData: ImpressionData
        ) {
            // Only placementName is nullable here, and it is sent as "" when absent.
            onAdImpressionRegistered(
                id = id,
                network = network,
                revenue = impressionData.revenue,
                currency = impressionData.currency,
                precision = impressionData.precision,
                placementId = impressionData.placementId,
                placementName = impressionData.placementName ?: ""
            )
        }

        // The external callback has a different name from this listener method; the RewardInfo is
        // split into its product and amount.
        override fun onRewardedVideoAdRewarded(ad: RewardedVideoAd, rewardInfo: RewardInfo) {
            onRewardedVideoAdReward(id, rewardInfo.product, rewardInfo.amount)
        }
    })

    public fun loadAd() {
        LoggerWrapper.log(LogLevel.DEBUG.level, "Trying to load ad for ID: $id")
        rewardedVideoAd.loadAd()
    }

    public fun setPlacementName(placementName: String) {
        rewardedVideoAd.setPlacementName(placementName)
    }

    /**
     * A null clientToken is allowed and is handed to the SDK unchanged.
     */
    public fun showAd(clientToken: String?) {
        rewardedVideoAd.showAd(clientToken)
    }

    public fun isReady(): Boolean {
        return rewardedVideoAd.isReady()
    }

    /**
     * The values are forwarded as given, with no check on product or amount.
     */
    public fun videoRewardAttributionEvent(product: String, amount: Double) {
        rewardedVideoAd.videoRewardAttributionEvent(product, amount)
    }

    public external fun onAdClicked(id: Int)

    public external fun onAdDismissed(id: Int)

    public external fun onAdLoadFailed(id: Int, errorMessage: String)

    public external fun onAdLoaded(id: Int)

    public external fun onAdShowFailed(id: Int, errorMessage: String)

    public external fun onAdShown(id: Int)

    public external fun onAdImpressionRegistered(
        id: Int,
        network: String,
        revenue: Double,
        currency: String,
        precision: String,
        placementId: String,
        placementName: String
    )

    public external fun onRewardedVideoAdReward(id: Int, product: String, amount: Double)
}
