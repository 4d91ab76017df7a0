/*
 * Stand-in for Google Mobile Ads: the events of a banner.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdOpened() {}
    public void onAdClosed() {}
    public void onAdLoaded() {}
    public void onAdFailedToLoad(LoadAdError error) {}
    public void onAdClicked() {}
}
