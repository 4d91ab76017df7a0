/*
 * Stand-in for the IronSource SDK: banner events.
 */
package com.ironsource.mediationsdk.sdk;

import com.ironsource.mediationsdk.logger.IronSourceError;

/**
 * This stub fires only load events.
 */
public interface BannerListener {
    void onBannerAdLoaded();
    void onBannerAdLoadFailed(IronSourceError error);
    void onBannerAdClicked();
    void onBannerAdScreenPresented();
    void onBannerAdLeftApplication();
    void onBannerAdScreenDismissed();
}
