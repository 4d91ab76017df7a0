/*
 * Interstitial adapter that drives the InMobi SDK directly through the BaseAd lifecycle. load
 * parses the placement id into a number and creates the SDK interstitial with a shared event
 * listener. show checks the ad is ready and displays it on the main thread. Every SDK event (load
 * result, display, click, dismissal) arrives through the listener and is forwarded to the matching
 * BaseAd hook.
 */
package com.velsavio.ulamandroidsdk

import android.content.Context
import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.listeners.InterstitialAdEventListener
import com.velsavio.ulamandroidsdk.base.AdFormat
import com.velsavio.ulamandroidsdk.base.BaseAd
import com.velsavio.ulamandroidsdk.base.IBaseAdLoadListener
import com.velsavio.ulamandroidsdk.configurations.models.Network
import com.velsavio.ulamandroidsdk.mediation.AuctionType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class InMobiInterstitial(
    position: Int,
    auctionType: AuctionType,
    requestId: String,
    placementId: String,
    priceFloor: Double,
    loadListener: IBaseAdLoadListener
) : BaseAd(position, auctionType, requestId, placementId, priceFloor, loadListener) {

    /**
     * Replaced by each successful load call; it stays null until the first load, or when the id
     * fails to parse.
     */
    private var inMobiAd: com.inmobi.ads.InMobiInterstitial? = null

    override val adFormat: AdFormat
        get() = AdFormat.Interstitial
    override val network: String
        get() = Network.InMobi.name

    override val adapterController: InMobiAdapterController
        get() = InMobiAdapterController

    override suspend fun load(context: Context, adMarkup: String?, extra: String?) {
        // InMobi needs a numeric placement id: "1234" becomes 1234L, while "abc" or "" gives null
        // and fails the load at once.
        val placementID = this.placementId.toLongOrNull()
        if(placementID == null) {
            onLoadFailed("${this.toString()}Failed to convert placementId from String to Long")
            return
        }

        inMobiAd = com.inmobi.ads.InMobiInterstitial(context, placementID, eventListener)

        // Returns without waiting; success or failure arrives later through eventListener.
        inMobiAd?.load()
    }

    override suspend fun show(context: Context) {
        val ad = inMobiAd
        // Reports a show failure, instead of calling the SDK, if no ad was created or it has not
        // finished loading.
        if(ad == null || !ad.isReady) {
            onAdShowFailed("${this.toString()} The ad is not ready to be displayed")
            return
        }

        // The display call is moved to the main thread, so show may be called from any coroutine
        // dispatcher.
        withContext(Dispatchers.Main) {
            ad.show()
        }
    }

    override fun dispose() {

    }

    /**
     * Initialized while the object is constructed, so it already exists by the time load passes it
     * to the SDK.
     */
    private val eventListener: InterstitialAdEventListener = object: InterstitialAdEventListener() {
        override fun onAdLoadFailed(ad: com.inmobi.ads.InMobiInterstitial, status: InMobiAdRequestStatus) {
            // The failure text combines the status code name and the SDK message, e.g. "NO_FILL -
            // ...".
            onLoadFailed("${status.statusCode.name} - ${status.message}")
        }

        override fun onAdLoadSucceeded(ad: com.inmobi.ads.InMobiInterstitial, adMetaInfo: AdMetaInfo) {
            // No ad object is passed; the loaded SDK ad is kept in inMobiAd instead.
            onLoadSuccess(null)
        }

        override fun onAdDisplayed(ad: com.inmobi.ads.InMobiInterstitial, adMetaInfo: AdMetaInfo) {
            onAdShown()
        }

        override fun onAdDisplayFailed(ad: com.inmobi.ads.InMobiInterstitial) {
            onAdShowFailed(null)
        }

        override fun onAdClicked(ad: com.inmobi.ads.InMobiInterstitial, params: MutableMap<Any, Any>) {
            // The qualified receiver calls the outer BaseAd hook, not this listener's own
            // onAdClicked.
            this@InMobiInterstitial.onAdClicked()
        }

        override fun onAdDismissed(ad: com.inmobi.ads.InMobiInterstitial) {
            this@InMobiInterstitial.onAdDismissed()
        }
    }
}
