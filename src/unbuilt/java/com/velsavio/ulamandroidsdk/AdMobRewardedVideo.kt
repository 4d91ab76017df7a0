/*
 * Loads an AdMob rewarded ad for the placement id, sending the same consent extras as the
 * interstitial. The network name and adapter controller tie the ad to AdMob and
 * AdMobAdapterController. The reply goes to loadCallback rather than to a callback declared in
 * this class.
 */
package com.velsavio.ulamandroidsdk

import android.content.Context
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.rewarded.RewardedAd
import com.velsavio.ulamandroidsdk.base.BaseSDKAdapter
import com.velsavio.ulamandroidsdk.base.IBaseAdLoadListener
import com.velsavio.ulamandroidsdk.configurations.models.Network
import com.velsavio.ulamandroidsdk.internal.BaseRewardedVideoAd
import com.velsavio.ulamandroidsdk.mediation.AuctionType

@Suppress("CanBeParameter")
internal class AdMobRewardedVideo(
    position: Int,
    auctionType: AuctionType,
    requestId: String,
    placementId: String,
    priceFloor: Double,
    token: String,
    loadListener: IBaseAdLoadListener,
) : BaseRewardedVideoAd(position,
    auctionType,
    requestId,
    placementId,
    priceFloor,
    token,
    loadListener) {

    //region Members
    private val networkName: String = Network.AdMob.name
    override fun getNetwork(): String = networkName
    override val adapterController: BaseSDKAdapter = AdMobAdapterController
    //endregion

    //region BaseAdvertising
    override fun onLoadInternal(context: Context) {
        // Extras are fresh on each load. GDPR or CCPA consent becomes an npa or rdp key, and
        // Unknown consent adds nothing.
        val extras = AdMobAdapterController.getDataProtectionExtras()
        val adRequest = AdRequest.Builder()
            .addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
            .build()

        RewardedAd.load(context, placementId, adRequest, loadCallback)
    }
    //endregion
}
