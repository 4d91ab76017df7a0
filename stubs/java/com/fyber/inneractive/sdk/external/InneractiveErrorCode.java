/*
 * Stand-in for the Fyber Marketplace (DigitalTurbine) SDK: why an ad request failed.
 */
package com.fyber.inneractive.sdk.external;

public enum InneractiveErrorCode {
    NO_FILL,
}
