/*
 * Holds the fields of a waterfall request, which kotlinx.serialization writes under snake_case
 * keys such as client_game_version, and passes its request id up to BaseRequestModel.
 */
package com.velsavio.ulamandroidsdk.configurations.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
internal data class WaterfallRequestModel(
    // "request_id" is written and read through the base class
    @Transient override val requestId: String = BaseRequestModel.defaultRequestId(),
    val platform: String,
    @SerialName("client_game_version") val clientVersion: String,
    @SerialName("waterfall_info") val waterfallInfo: List<WaterfallInfo>,
    @SerialName("ad_type") val adType: AdType,
    @SerialName("bundle_id") val bundleId: String,
    @SerialName("user_id") val userId: String,
    @SerialName("bidding_info") val biddingInfo: BiddingInfo,
) : BaseRequestModel(requestId)
