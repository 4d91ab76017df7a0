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

    public void loadAd(RewardedVideoLoadAdConfig config) {
        RewardedVideoLoadConfigBuilder builder = (RewardedVideoLoadConfigBuilder) config;
        rewardData = builder.data;
        load(builder.adListener);
    }

    @Override
    void showEvents() {
        // Unlike the Audience Network SDK, which plays the video in its own screen, the stub shows
        // nothing and fires the impression, completion and close callbacks at once.
        RewardedVideoAdListener listener = (RewardedVideoAdListener) this.listener;
        listener.onLoggingImpression(this);
        listener.onRewardedVideoCompleted();
        listener.onRewardedVideoClosed();
    }

    public interface RewardedVideoLoadAdConfig {}

    public class RewardedVideoLoadConfigBuilder implements RewardedVideoLoadAdConfig {
        private RewardedVideoAdListener adListener;
        private RewardData data;

        public RewardedVideoLoadConfigBuilder withAdListener(RewardedVideoAdListener adListener) {
            this.adListener = adListener;
            return this;
        }

        public RewardedVideoLoadConfigBuilder withRewardData(RewardData data) {
            this.data = data;
            return this;
        }

        public RewardedVideoLoadAdConfig build() {
            return this;
        }
    }
}
