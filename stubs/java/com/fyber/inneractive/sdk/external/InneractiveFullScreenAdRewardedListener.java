/*
 * Stand-in for the Fyber Marketplace (DigitalTurbine) SDK: told when a rewarded ad rewards.
 */
package com.fyber.inneractive.sdk.external;

public interface InneractiveFullScreenAdRewardedListener {
    void onAdRewarded(InneractiveAdSpot spot);
}
