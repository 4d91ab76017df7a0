/*
 * Stand-in for the Facebook Audience Network SDK: a rewarded video; shown, it logs its
 * impression, completes and is closed.
 */
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd extends FullscreenAd {
    private RewardData rewardData;

    public RewardedVideoAd(Context context, String placementId) {
        super(context, placementId);
    }

    public RewardedVideoLoadConfigBuilder buildLoadAdConfig() {
        return new RewardedVideoLoadConfigBuilder();
    }

    @Override
    void showEvents() {
        RewardedVideoAdListener listener = (RewardedVideoAdListener) this.listener;
        listener.onLoggingImpression(this);
        listener.onRewardedVideoCompleted();
        listener.onRewardedVideoClosed();
    }

    public class RewardedVideoLoadConfigBuilder {
        public RewardedVideoLoadConfigBuilder withAdListener(RewardedVideoAdListener adListener) {
            listener = adListener;
            return this;
        }

        public RewardedVideoLoadConfigBuilder withRewardData(RewardData data) {
            rewardData = data;
            return this;
        }

        public RewardedVideoLoadConfigBuilder build() {
            return this;
        }
    }
}
