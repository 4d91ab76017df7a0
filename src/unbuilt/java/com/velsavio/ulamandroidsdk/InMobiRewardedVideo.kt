/*
 * Rewarded-video entry for the InMobi network, built on BaseAdRewardedVideo and tied to the shared
 * InMobiAdapterController. It carries the bid token and placement data to the base class. Its
 * load, show and dispose bodies are empty.
 */
package com.velsavio.ulamandroidsdk

import android.content.Context
import com.velsavio.ulamandroidsdk.base.IBaseAdLoadListener
import com.velsavio.ulamandroidsdk.base.rewardedvideo.BaseAdRewardedVideo
import com.velsavio.ulamandroidsdk.configurations.models.Network
import com.velsavio.ulamandroidsdk.mediation.AuctionType

class InMobiRewardedVideo(
    position: Int,
    auctionType: AuctionType,
    requestId: String,
    placementId: String,
    priceFloor: Double,
    token: String,
    loadListener: IBaseAdLoadListener
) : BaseAdRewardedVideo(position, auctionType, requestId, placementId, priceFloor, token, loadListener) {
    override val network: String
        get() = Network.InMobi.name

    /**
     * Points to the same singleton that initializes the InMobi SDK and applies its consent
     * settings.
     */
    override val adapterController: InMobiAdapterController
        get() = InMobiAdapterController

    override suspend fun load(context: Context, adMarkup: String?, extra: String?) {
    }

    override suspend fun show(context: Context) {
    }

    override fun dispose() {

    }
}
