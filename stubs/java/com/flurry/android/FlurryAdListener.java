/*
 * Stand-in for the Flurry SDK: ad space events.
 */
package com.flurry.android;

public interface FlurryAdListener {
    void spaceDidReceiveAd(String adSpace);
    void spaceDidFailToReceiveAd(String adSpace);
    boolean shouldDisplayAd(String adSpace, FlurryAdType type);
    void onAdClicked(String adSpace);
    void onApplicationExit(String adSpace);
    void onAdOpened(String adSpace);
    void onRendered(String adSpace);
    void onRenderFailed(String adSpace);
    void onVideoCompleted(String adSpace);
    void onAdClosed(String adSpace);
}
