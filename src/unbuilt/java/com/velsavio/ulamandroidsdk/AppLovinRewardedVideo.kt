/*
 * Ties a rewarded video to the AppLovin network name and AppLovinAdapterController on top of
 * BaseAdRewardedVideo. load, show and dispose have empty bodies. Calling them neither contacts the
 * AppLovin SDK nor reports anything to the load listener, and show calls neither onAdShown nor
 * onAdShowFailed.
 */
package com.velsavio.ulamandroidsdk

import android.content.Context
import com.velsavio.ulamandroidsdk.base.BaseSDKAdapter
import com.velsavio.ulamandroidsdk.base.IBaseAdLoadListener
import com.velsavio.ulamandroidsdk.base.rewardedvideo.BaseAdRewardedVideo
import com.velsavio.ulamandroidsdk.configurations.models.Network
import com.velsavio.ulamandroidsdk.mediation.AuctionType

@Suppress("CanBeParameter")
internal class AppLovinRewardedVideo(
    position: Int,
    auctionType: AuctionType,
    requestId: String,
    placementId: String,
    priceFloor: Double,
    token: String,
    loadListener: IBaseAdLoadListener,
) : BaseAdRewardedVideo(
    position,
    auctionType,
    requestId,
    placementId,
    priceFloor,
    token,
    loadListener,
) {

    //region Members
    private val networkName: String = Network.AppLovin.name
    override fun getNetwork(): String = networkName
    override val adapterController: BaseSDKAdapter = AppLovinAdapterController
    //endregion

    //region Ad
    override suspend fun load(context: Context, requestId: String, token: String) {
    }

    override suspend fun show(context: Context) {
    }

    override fun dispose() {
    }
    //endregion

}
