/*
 * Decodes a waterfall reply into its request id and line items.
 */
package com.velsavio.ulamandroidsdk.configurations.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The token defaults to null, so a reply without one still decodes.
 */
@Serializable
internal data class WaterfallResponseModel(
    @SerialName("request_id") val requestId: String,
    val waterfall: List<WaterfallLineItemModel>,
    val token: String? = null,
) : BaseContentModel()
