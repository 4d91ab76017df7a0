/*
 * Stand-in for the Chartboost SDK: why a load or a click failed.
 */
package com.chartboost.sdk.Model;

public class CBError {
    public enum CBImpressionError {
        NO_AD_FOUND,
    }

    public enum CBClickError {
        URI_INVALID,
    }
}
