/*
 * Rewarded-video adapter for Google Ad Manager, tied to GoogleAdManagerAdapterController. loadAd
 * sends an empty Ad Manager request through the rewarded-ad loader. Results go to loadCallback,
 * which this class does not declare, so it comes from BaseRewardedVideoAd.
 */
package com.velsavio.ulamandroidsdk

import android.content.Context
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.rewarded.RewardedAd
import com.velsavio.ulamandroidsdk.base.IBaseAdLoadListener
import com.velsavio.ulamandroidsdk.configurations.models.Network
import com.velsavio.ulamandroidsdk.internal.BaseRewardedVideoAd
import com.velsavio.ulamandroidsdk.mediation.AuctionType

class GoogleAdManagerRewardedVideo(
    position: Int,
    auctionType: AuctionType,
    requestId: String,
    placementId: String,
    priceFloor: Double,
    token: String,
    loadListener: IBaseAdLoadListener
) : BaseRewardedVideoAd(position, auctionType, requestId, placementId, priceFloor, token, loadListener) {

    override val network: String
        get() = Network.GoogleAdManager.name

    override val adapterController: GoogleAdManagerAdapterController
        get() = GoogleAdManagerAdapterController

    override fun loadAd(context: Context) {
        val adRequest = AdManagerAdRequest.Builder().build()
        // An AdManagerAdRequest is passed here where RewardedAd.load expects a general ad request.
        RewardedAd.load(context, placementId, adRequest, loadCallback)
    }
}
