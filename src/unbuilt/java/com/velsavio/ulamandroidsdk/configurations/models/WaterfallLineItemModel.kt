/*
 * Serializable waterfall line item holding an id, a network and a price floor, plus a bid payload
 * that is null when absent.
 */
package com.velsavio.ulamandroidsdk.configurations.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
internal data class WaterfallLineItemModel(
    val id: String,
    val network: Network,
    @SerialName("price_floor")
    val priceFloor: Double,
    @SerialName("bid_payload")
    val bidPayload: String? = null
) {
    // Not part of the serialized form
    @Transient
    var extraInfo = ""
}
