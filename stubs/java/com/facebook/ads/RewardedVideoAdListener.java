/*
 * Stand-in for the Facebook Audience Network SDK: rewarded video events.
 */
package com.facebook.ads;

public interface RewardedVideoAdListener extends AdListener {
    void onRewardedVideoCompleted();
    void onRewardedVideoClosed();
}
