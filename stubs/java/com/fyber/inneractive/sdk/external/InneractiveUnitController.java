/*
 * Stand-in for the Fyber Marketplace (DigitalTurbine) SDK: what shows a spot's ad.
 */
package com.fyber.inneractive.sdk.external;

public abstract class InneractiveUnitController {
    InneractiveAdSpot spot;

    public static class AdDisplayError extends Exception {
        public AdDisplayError(String message) {
            super(message);
        }
    }
}
