/*
 * Loads an AdMob interstitial for the placement id and reports the outcome to the base ad class.
 * onLoadInternal builds a request carrying the consent extras from AdMobAdapterController and
 * hands it to the AdMob SDK. The single AdLoadCallback instance then turns the asynchronous reply
 * into onLoadSuccess with the loaded InterstitialAd, or into onLoadFailed with the error text.
 */
package com.velsavio.ulamandroidsdk

import android.content.Context
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.velsavio.ulamandroidsdk.base.BaseSDKAdapter
import com.velsavio.ulamandroidsdk.base.IBaseAdLoadListener
import com.velsavio.ulamandroidsdk.configurations.models.Network
import com.velsavio.ulamandroidsdk.internal.BaseInterstitialAd
import com.velsavio.ulamandroidsdk.mediation.AuctionType

@Suppress("CanBeParameter")
internal class AdMobInterstitial(
    position: Int,
    auctionType: AuctionType,
    requestId: String,
    placementId: String,
    priceFloor: Double,
    loadListener: IBaseAdLoadListener,
) : BaseInterstitialAd(position, auctionType, requestId, placementId, priceFloor, loadListener) {

    //region Members
    private val networkName: String = Network.AdMob.name
    override fun getNetwork(): String = networkName
    override val adapterController: BaseSDKAdapter = AdMobAdapterController
    //endregion

    //region Ad Load Listener
    private val loadCallback = AdLoadCallback()

    /**
     * Inner so it can call the enclosing ad's onLoadSuccess and onLoadFailed. One instance is
     * reused for every load of this ad.
     */
    private inner class AdLoadCallback : InterstitialAdLoadCallback() {
        override fun onAdLoaded(interstitialAd: InterstitialAd) {
            onLoadSuccess(interstitialAd)
        }

        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
            onLoadFailed(loadAdError.message)
        }
    }
    //endregion

    //region BaseAdvertising
    override fun onLoadInternal(context: Context) {
        // Read on every load rather than cached, so the request reflects the consent state at the
        // moment of loading.
        val extras = AdMobAdapterController.getDataProtectionExtras()
        val adRequest = AdRequest.Builder()
            .addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
            .build()

        InterstitialAd.load(context, placementId, adRequest, loadCallback)
    }
    //endregion
}
