/*
 * Stand-in for the Facebook Audience Network SDK: an interstitial; shown, it is displayed, logs
 * its impression and is dismissed.
 */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd extends FullscreenAd {
    public InterstitialAd(Context context, String placementId) {
        super(context, placementId);
    }

    public InterstitialLoadConfigBuilder buildLoadAdConfig() {
        return new InterstitialLoadConfigBuilder();
    }

    public void loadAd(InterstitialLoadAdConfig config) {
        load(((InterstitialLoadConfigBuilder) config).adListener);
    }

    @Override
    void showEvents() {
        InterstitialAdListener listener = (InterstitialAdListener) this.listener;
        listener.onInterstitialDisplayed(this);
        listener.onLoggingImpression(this);
        // All three run back to back in one posted task; the real SDK reports dismissal only when
        // the user closes the ad.
        listener.onInterstitialDismissed(this);
    }

    public interface InterstitialLoadAdConfig {}

    public class InterstitialLoadConfigBuilder implements InterstitialLoadAdConfig {
        private InterstitialAdListener adListener;

        public InterstitialLoadConfigBuilder withAdListener(InterstitialAdListener adListener) {
            this.adListener = adListener;
            return this;
        }

        public InterstitialLoadAdConfig build() {
            return this;
        }
    }
}
