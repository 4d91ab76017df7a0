/*
 * Interstitial adapter for Google Ad Manager, built on BaseInterstitialAd and tied to
 * GoogleAdManagerAdapterController. loadAd builds an empty request and passes it to the Google
 * SDK. The SDK then answers through one shared callback, which routes the result into the base
 * class's onLoadSuccess or onLoadFailed.
 */
package com.velsavio.ulamandroidsdk

import android.content.Context
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback
import com.velsavio.ulamandroidsdk.base.IBaseAdLoadListener
import com.velsavio.ulamandroidsdk.configurations.models.Network
import com.velsavio.ulamandroidsdk.internal.BaseInterstitialAd
import com.velsavio.ulamandroidsdk.mediation.AuctionType

class GoogleAdManagerInterstitial(
    position: Int,
    auctionType: AuctionType,
    requestId: String,
    placementId: String,
    priceFloor: Double,
    loadListener: IBaseAdLoadListener
) : BaseInterstitialAd(position, auctionType, requestId, placementId, priceFloor, loadListener) {

    override val network: String
        get() = Network.GoogleAdManager.name

    override val adapterController: GoogleAdManagerAdapterController
        get() = GoogleAdManagerAdapterController

    /**
     * Created once per instance and reused by every loadAd call, so each load reports back through
     * the same onLoadFailed or onLoadSuccess hooks.
     */
    private val loadCallback: AdManagerInterstitialAdLoadCallback =
        object : AdManagerInterstitialAdLoadCallback() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                // Only the error's message text reaches the base class; the error code is dropped.
                onLoadFailed(adError.message)
            }

            override fun onAdLoaded(ad: AdManagerInterstitialAd) {
                // Hands the loaded SDK ad object to the base class, which keeps it for showing.
                onLoadSuccess(ad)
            }
        }

    override fun loadAd(context: Context) {
        val adRequest = AdManagerAdRequest.Builder().build()
        // placementId is sent unchanged as the Ad Manager ad unit id; the result arrives
        // asynchronously in loadCallback.
        AdManagerInterstitialAd.load(context, placementId, adRequest, loadCallback)
    }
}
