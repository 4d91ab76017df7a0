/*
 * Declares the fields shared by every funnel event model; step, requestId, mediator and
 * techVersion are non-null, while the rest may be null.
 */
package com.velsavio.ulamandroidsdk.event.models

/**
 * Main interface/contract for all Funnel events.
 *
 */

internal interface BaseFunnelModel {
    val step: StandardAdStep
    val requestId: String
    val placementName: String?
    val failureReason: String?
    val mediator: String
    val adUnitId: String?
    val network: String?
    val techVersion: String
    val value: Double?
    val auctionType: StandardAdAuctionType?
    val rank: Int?
    val totalCalls: Int?
}
