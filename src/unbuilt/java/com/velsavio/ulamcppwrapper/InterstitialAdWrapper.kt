/*
 * Wraps one interstitial ad so native code can drive it and hear its events. Native code builds a
 * wrapper with an id, may set a placement name, then calls loadAd, isReady and showAd, each passed
 * straight to the SDK ad. Every listener event is sent back through a matching external (JNI)
 * method, always with this wrapper's id, so the native side can tell instances apart. Null error
 * messages and placement names are turned into empty strings before they cross.
 */
package com.velsavio.ulamcppwrapper

import com.velsavio.oneringandroid.logger.LogLevel
import com.velsavio.ulamandroidsdk.InterstitialAd
import com.velsavio.ulamandroidsdk.mediation.ImpressionData

/**
 * Exposes [InterstitialAd] into C++
 */
@Suppress("unused", "RedundantVisibilityModifier")
public class InterstitialAdWrapper(
    public val id: Int
) {

    /**
     * This runs before interstitialAd is built, because Kotlin runs initializers in declaration
     * order. LoggerWrapper starts at ERROR level, and ULAMWrapper.setLoggingDebug(true) lowers it
     * to DEBUG.
     */
    init {
        LoggerWrapper.log(LogLevel.DEBUG.level, "Created interstitial with ID: $id")
    }

    /**
     * Inside this listener, calls such as onAdClicked(id) pass an Int, so they resolve to the
     * outer class's external methods rather than to the listener's own overrides, which take the
     * ad.
     */
    private val interstitialAd = InterstitialAd(object : InterstitialAd.InterstitialListener {

        override fun onAdClicked(ad: InterstitialAd) {
            onAdClicked(id)
        }

        override fun onAdDismissed(ad: InterstitialAd) {
            onAdDismissed(id)
        }

        override fun onAdLoadFailed(ad: InterstitialAd, error: Error) {
            LoggerWrapper.log(LogLevel.DEBUG.level, "Failed to load ad for ID: $id")
            // The native signature takes a non-null String, so a null message is sent as "".
            onAdLoadFailed(id, error.message ?: "")
        }

        override fun onAdLoaded(ad: InterstitialAd) {
            onAdLoaded(id)
        }

        override fun onAdShowFailed(ad: InterstitialAd, error: Error) {
            onAdShowFailed(id, error.message ?: "")
        }

        override fun onAdShown(ad: InterstitialAd) {
            onAdShown(id)
        }

        override fun onAdImpressionRegistered(
            network: String,
            impressionData: ImpressionData
        ) {
            // The impression fields are passed on unchanged; only placementName may be null, and
            // it is replaced with "".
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
    })

    @Suppress("unused")
    public fun loadAd() {
        LoggerWrapper.log(LogLevel.DEBUG.level, "Trying to load ad for ID: $id")
        interstitialAd.loadAd()
    }

    @Suppress("unused")
    public fun setPlacementName(placementName: String) {
        interstitialAd.setPlacementName(placementName)
    }

    @Suppress("unused")
    public fun showAd() {
        interstitialAd.showAd()
    }

    @Suppress("unused")
    public fun isReady(): Boolean {
        return interstitialAd.isReady()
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
}
