/*
 * Converts funnel event models to and from a structured encoding field by field, for either an
 * interstitial/banner model or a video ad model chosen by the class passed in. The descriptor
 * lists the twelve shared fields at indexes 0 to 11 and then adds the subtype fields. Both
 * serialize and deserialize address elements by those same indexes, so all three must change
 * together. Serialize always writes the required fields and writes nullable ones only when set.
 * Deserialize reads whatever indexes arrive, in any order, then builds the concrete model and
 * casts it to the requested type.
 */
package com.velsavio.ulamandroidsdk.event.models

import kotlin.reflect.KClass
import kotlin.reflect.full.cast
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.json.JsonObject

/**
 * Base class/contract for all Funnel events.
 *
 */

internal abstract class BaseFunnelSerializer<T : BaseFunnelModel>(private val modelClass: KClass<T>) :
    KSerializer<T> {
    /**
     * Built lazily on first use because the element list depends on modelClass: an interstitial
     * serializer has 13 elements (0 to 12), a video serializer has 14 (0 to 13), and any other
     * class has only the 12 shared ones.
     */
    override val descriptor: SerialDescriptor by lazy {
        buildClassSerialDescriptor("BaseFunnelModel") {
            element<JsonObject>("step")
            element<String>("request_id")
            element<String>("placement_name")
            element<String>("failure_reason")
            element<String>("mediator")
            element<String>("ad_unit_id")
            element<String>("network")
            element<String>("tech_version")
            element<Double>("value")
            element<JsonObject>("auction_type")
            element<Int>("rank")
            element<Int>("total_calls")
            // Index 12 means the ad type here but the reward product for video models, so
            // modelClass, not the data, decides what it holds.
            if (modelClass == InterstitialBannerFunnelModel::class) {
                element<JsonObject>("type")
            } else if (modelClass == VideoAdFunnelModel::class) {
                element<String>("reward_product")
                element<Long>("reward_amount")
            }
        }
    }

    /**
     * Each element is written with a fixed index that must match its position in the descriptor;
     * reordering the descriptor without renumbering these calls would put values under the wrong
     * names.
     */
    override fun serialize(encoder: Encoder, value: T) {
        encoder.encodeStructure(descriptor) {
            encodeSerializableElement(descriptor, 0, StandardAdStep.serializer(), value.step)
            encodeStringElement(descriptor, 1, value.requestId)
            // Null optional fields are skipped rather than written as null, so a model with only
            // the required fields produces just indexes 0, 1, 4 and 7.
            value.placementName?.let { encodeStringElement(descriptor, 2, it) }
            value.failureReason?.let { encodeStringElement(descriptor, 3, it) }
            encodeStringElement(descriptor, 4, value.mediator)
            value.adUnitId?.let { encodeStringElement(descriptor, 5, it) }
            value.network?.let { encodeStringElement(descriptor, 6, it) }
            encodeStringElement(descriptor, 7, value.techVersion)
            value.value?.let { encodeDoubleElement(descriptor, 8, it) }
            value.auctionType?.let {
                encodeSerializableElement(
                    descriptor,
                    9,
                    StandardAdAuctionType.serializer(),
                    it
                )
            }
            value.rank?.let { encodeIntElement(descriptor, 10, it) }
            value.totalCalls?.let { encodeIntElement(descriptor, 11, it) }

            // Subtype fields are chosen by the runtime type of the value, while the descriptor was
            // chosen by modelClass; the two agree when the serializer is used for its own model
            // class.
            if (value is InterstitialBannerFunnelModel) {
                encodeSerializableElement(descriptor, 12, StandardAdType.serializer(), value.adType)
            } else if (value is VideoAdFunnelModel) {
                value.rewardProduct?.let { encodeStringElement(descriptor, 12, it) }
                value.rewardAmount?.let { encodeDoubleElement(descriptor, 13, it) }
            }
        }
    }

    /**
     * Reads elements in whatever order the decoder yields them into local nullable holders, then
     * assembles the model once the loop ends.
     */
    override fun deserialize(decoder: Decoder): T {

        return decoder.decodeStructure(descriptor) {
            var step: StandardAdStep? = null
            var requestId: String? = null
            var placementName: String? = null
            var failureReason: String? = null
            var mediator: String? = null
            var adUnitId: String? = null
            var network: String? = null
            var techVersion: String? = null
            var value: Double? = null
            var auctionType: StandardAdAuctionType? = null
            var rank: Int? = null
            var totalCalls: Int? = null
            var adType: StandardAdType? = null
            var rewardProduct: String? = null
            var rewardAmount: Double? = null

            // Loops until decodeElementIndex returns a value outside 0 to 13, including the
            // end-of-structure marker, at which point the else branch breaks out.
            while (true) {
                when (val index = decodeElementIndex(descriptor)) {
                    0 -> step = decodeSerializableElement(
                        descriptor,
                        index,
                        StandardAdStep.serializer()
                    )

                    1 -> requestId = decodeStringElement(descriptor, index)
                    2 -> placementName = decodeStringElement(descriptor, index)
                    3 -> failureReason = decodeStringElement(descriptor, index)
                    4 -> mediator = decodeStringElement(descriptor, index)
                    5 -> adUnitId = decodeStringElement(descriptor, index)
                    6 -> network = decodeStringElement(descriptor, index)
                    7 -> techVersion = decodeStringElement(descriptor, index)
                    8 -> value = decodeDoubleElement(descriptor, index)
                    9 -> auctionType = decodeSerializableElement(
                        descriptor,
                        index,
                        StandardAdAuctionType.serializer()
                    )

                    10 -> rank = decodeIntElement(descriptor, index)
                    11 -> totalCalls = decodeIntElement(descriptor, index)
                    // The same index holds different fields per subtype, so modelClass selects how
                    // it is decoded.
                    12 -> {
                        if (modelClass == InterstitialBannerFunnelModel::class) {
                            adType = decodeSerializableElement(
                                descriptor,
                                index,
                                StandardAdType.serializer()
                            )
                        } else if (modelClass == VideoAdFunnelModel::class) {
                            rewardProduct = decodeStringElement(descriptor, index)
                        }
                    }

                    // Index 13 exists only in the video descriptor, so only video input reaches
                    // this branch.
                    13 -> rewardAmount = decodeDoubleElement(descriptor, index)
                    else -> break
                }
            }

            // Required fields use !!, so input missing step, request_id, mediator or tech_version,
            // or type for interstitial models, fails here with a NullPointerException rather than
            // yielding a partial model.
            if (modelClass == InterstitialBannerFunnelModel::class) {
                modelClass.cast(
                    InterstitialBannerFunnelModel(
                        adType = adType!!,
                        step = step!!,
                        requestId = requestId!!,
                        placementName = placementName,
                        failureReason = failureReason,
                        mediator = mediator!!,
                        adUnitId = adUnitId,
                        network = network,
                        techVersion = techVersion!!,
                        value = value,
                        auctionType = auctionType,
                        rank = rank,
                        totalCalls = totalCalls
                    )
                )
            } else {
                // Every modelClass other than the interstitial one builds a video model here, and
                // cast throws if that model is not an instance of modelClass.
                modelClass.cast(
                    VideoAdFunnelModel(
                        step = step!!,
                        requestId = requestId!!,
                        placementName = placementName,
                        rewardProduct = rewardProduct,
                        rewardAmount = rewardAmount,
                        failureReason = failureReason,
                        mediator = mediator!!,
                        adUnitId = adUnitId,
                        network = network,
                        techVersion = techVersion!!,
                        value = value,
                        auctionType = auctionType,
                        rank = rank,
                        totalCalls = totalCalls
                    )
                )
            }
        }
    }
}
