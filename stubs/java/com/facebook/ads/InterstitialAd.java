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

    @Override
    void showEvents() {
        InterstitialAdListener listener = (InterstitialAdListener) this.listener;
        listener.onInterstitialDisplayed(this);
        listener.onLoggingImpression(this);
        listener.onInterstitialDismissed(this);
    }

    public class InterstitialLoadConfigBuilder {
        public InterstitialLoadConfigBuilder withAdListener(InterstitialAdListener adListener) {
            listener = adListener;
            return this;
        }

        public InterstitialLoadConfigBuilder build() {
            return this;
        }
    }
}
