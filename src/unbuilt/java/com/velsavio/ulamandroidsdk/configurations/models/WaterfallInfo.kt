/*
 * Serializable record of a network's price floor and load status, with the floor under the key
 * price_floor.
 */
package com.velsavio.ulamandroidsdk.configurations.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class WaterfallInfo(
    val network: Network,
    @SerialName("price_floor")
    val priceFloor: Double,
    val status: LoadStatus
)
