/*
 * Serializable request model pairing a platform with a bundle id, which is written under the key
 * bundle_id.
 */
package com.velsavio.ulamandroidsdk.configurations.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class UlamConfigurationsRequestModel(
    val platform: String,
    @SerialName("bundle_id")
    val bundleId: String
) {
    /**
     * Lets callers pass only the bundle id, with platform fixed to "android".
     */
    constructor(bundleId: String) : this("android", bundleId)
}
