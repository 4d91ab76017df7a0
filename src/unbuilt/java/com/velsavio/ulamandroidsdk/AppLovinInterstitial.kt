/*
 * Loads and shows an AppLovin interstitial through the SDK instance held by
 * AppLovinAdapterController. load creates a display dialog, attaches one listener object for click
 * and display events, and asks the ad service for the next ad of the zone named by placementId.
 * AdLoadListener forwards the result and onLoadSuccessInternal keeps the ad. show needs both the
 * kept ad and the dialog, and dispose clears both.
 */
package com.velsavio.ulamandroidsdk

import android.content.Context
import com.applovin.adview.AppLovinInterstitialAd
import com.applovin.adview.AppLovinInterstitialAdDialog
import com.applovin.impl.sdk.ad.h
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdClickListener
import com.applovin.sdk.AppLovinAdLoadListener
import com.velsavio.ulamandroidsdk.base.AdFormat
import com.velsavio.ulamandroidsdk.base.BaseAd
import com.velsavio.ulamandroidsdk.base.BaseSDKAdapter
import com.velsavio.ulamandroidsdk.base.IBaseAdLoadListener
import com.velsavio.ulamandroidsdk.configurations.models.Network
import com.velsavio.ulamandroidsdk.mediation.AuctionType

@Suppress("CanBeParameter")
internal class AppLovinInterstitial(
    position: Int,
    auctionType: AuctionType,
    requestId: String,
    placementId: String,
    priceFloor: Double,
    loadListener: IBaseAdLoadListener,
) : BaseAd(
    position,
    auctionType,
    requestId,
    placementId,
    priceFloor,
    loadListener,
) {

    //region Members
    override val adFormat: AdFormat = AdFormat.Interstitial
    private val networkName: String = Network.AppLovin.name
    override fun getNetwork(): String = networkName
    override val adapterController: BaseSDKAdapter = AppLovinAdapterController
    /**
     * Set only by onLoadSuccessInternal and cleared by dispose. While it is null, show reports a
     * failure.
     */
    private var loadedAd: AppLovinAd? = null
    private var dialog: AppLovinInterstitialAdDialog? = null
    //endregion

    //region Ad Load Listener
    private val loadListener = AdLoadListener()

    private inner class AdLoadListener : AppLovinAdLoadListener {
        override fun adReceived(ad: AppLovinAd) {
            onLoadSuccess(ad)
        }

        override fun failedToReceiveAd(errorCode: Int) {
            // The message carries this ad's string form and AppLovin's numeric error code, so a
            // failure can be traced to the instance.
            onLoadFailed("${this@AppLovinInterstitial} Unable to load the Ad from the Adapter. Error code: $errorCode.")
        }
    }
    //endregion

    //region Ad Show Listener
    private val clickListener = ClickAndDisplayListener()

    /**
     * One object acts as both click listener and display listener. It turns AppLovin callbacks
     * into the base class's clicked, shown, dismissed and show-failed events.
     */
    private inner class ClickAndDisplayListener: AppLovinAdClickListener, h {
        override fun adClicked(ad: AppLovinAd) {
            onAdClicked()
        }

        override fun adDisplayed(ad: AppLovinAd) {
            onAdShown()
        }

        override fun adHidden(ad: AppLovinAd) {
            onAdDismissed()
        }

        override fun onAdDisplayFailed(failureReason: String) {
            onAdShowFailed(failureReason)
        }
    }
    //endregion

    //region Ad
    override suspend fun load(context: Context, requestId: String, token: String) {
        // Without an SDK instance, no dialog is created and the load fails at once with a message.
        AppLovinAdapterController.appLovinSdk?.let { sdkInstance ->
            dialog = AppLovinInterstitialAd.create(sdkInstance, context)

            // Listeners are attached before the ad is requested, so the display events of the
            // later showAndRender reach this ad.
            dialog?.let {
                it.setAdClickListener(clickListener)
                it.setAdDisplayListener(clickListener)
            }

            sdkInstance.adService.loadNextAdForZoneId(placementId, loadListener)
        } ?: onLoadFailed("$this The SDK is not initialised yet")
    }

    override suspend fun show(context: Context) {
        // A missing ad and a missing dialog both end in onAdShowFailed with the same message. For
        // example, calling show after dispose takes this path.
        loadedAd?.let { ad ->
            dialog?.showAndRender(ad) ?: onAdShowFailed("$this Unable to load the Ad from the Adapter.")
        } ?: onAdShowFailed("$this Unable to load the Ad from the Adapter.")
    }

    override fun dispose() {
        loadedAd = null
        dialog = null
    }
    //endregion

    override fun onLoadSuccessInternal(loadedData: Any?) {
        // This is a safe cast, so any object that is not an AppLovinAd leaves loadedAd null.
        loadedAd = loadedData as? AppLovinAd
    }
}
