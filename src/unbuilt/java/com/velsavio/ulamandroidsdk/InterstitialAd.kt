/*
 * Public interstitial controller handed to apps. It fixes the ad format to Interstitial and takes
 * its ads from the shared AdPool2 instance. The listener supplied by the app receives the events
 * that AdEventHandler routes for this controller.
 */
package com.velsavio.ulamandroidsdk

import com.velsavio.ulamandroidsdk.base.AdController
import com.velsavio.ulamandroidsdk.base.AdEventHandler
import com.velsavio.ulamandroidsdk.base.AdFormat
import com.velsavio.ulamandroidsdk.mediation.ImpressionData
import com.velsavio.ulamandroidsdk.mediation.internal.AdPool
import com.velsavio.ulamandroidsdk.mediation.internal.AdPool2

class InterstitialAd(listener: InterstitialListener) : AdController() {

    override var adFormat: AdFormat = AdFormat.Interstitial

    /**
     * The explicit cast throws at construction if AdPool2.instance is not an AdPool.
     */
    override var adPool: AdPool = AdPool2.instance as AdPool

    override var adListener: AdEventListener<AdController> = listener
    /**
     * Built with this controller as its target, while the instance is still being constructed.
     */
    override val adEventListener: AdEventHandler<InterstitialAd> = AdEventHandler(this)

    /**
     * Redeclares every AdEventListener callback, so an implementer must supply all seven.
     */
    interface InterstitialListener: AdEventListener<AdController> {
        override fun onAdLoaded(ad: AdController)
        override fun onAdLoadFailed(ad: AdController, error: Error)
        override fun onAdShown(ad: AdController)
        override fun onAdShowFailed(ad: AdController, error: Error)
        override fun onAdClicked(ad: AdController)
        override fun onAdDismissed(ad: AdController)
        override fun onAdImpressionRegistered(adId: String, impressionData: ImpressionData?)
    }
}
