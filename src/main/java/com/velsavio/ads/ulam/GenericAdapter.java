/*
 * The base of the network adapters that the game's mediation drives. The adapters' entry points
 * differ by network, so the game calls them on each adapter's class; what they share are these
 * callbacks, through which every adapter reports to the game.
 */
package com.velsavio.ads.ulam;

public class GenericAdapter {
    public static native void onNetworkSDKInitialised(String network, boolean success, double seconds);

    public static native void onInterstitialLoaded(String placementId, String network);
    public static native void onInterstitialFailedToLoad(String error, String placementId, String network);
    public static native void onInterstitialShown(String placementId, String network);
    public static native void onInterstitialFailedToShow(String error, String placementId, String network);
    public static native void onInterstitialClicked(String placementId, String network);
    public static native void onInterstitialDismissed(String placementId, String network);
    public static native void onInterstitialExpired(String placementId, String network);

    public static native void onRewardedVideoLoaded(String placementId, String network);
    public static native void onRewardedVideoFailedToLoad(String error, String placementId, String network);
    public static native void onRewardedVideoShown(String placementId, String network);
    public static native void onRewardedVideoFailedToShow(String error, String placementId, String network);
    public static native void onRewardedVideoClicked(String placementId, String network);
    public static native void onRewardedVideoDismissed(String placementId, String network);
    public static native void onRewardedVideoExpired(String placementId, String network);
    public static native void onRewardedVideoRewarded(String placementId, String rewardType, int amount, String network);
}
