/*
 * Tells the game what happens with Fyber's rewarded videos: the SDK started, a video is or is not
 * available, a request failed, and a presented video finished with its activity result code.
 */
package com.velsavio.ads;

public class NativeFyberListener {
    static native void onSDKInitialized();
    static native void onRewardedVideoAvailable();
    static native void onRewardedVideoNotAvailable();
    static native void onRewardedVideoRequestError(String description);
    static native void onRewardedVideoFinished(int resultCode);
}
