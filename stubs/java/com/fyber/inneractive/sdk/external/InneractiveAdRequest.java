/*
 * Stand-in for the Fyber Marketplace (DigitalTurbine) SDK: a request for a spot's ad.
 */
package com.fyber.inneractive.sdk.external;

public class InneractiveAdRequest {
    final String spotId;

    public InneractiveAdRequest(String spotId) {
        this.spotId = spotId;
    }
}
