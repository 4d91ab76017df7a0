/*
 * Stand-in for the MoPub SDK: rewarded videos. One loads for any ad unit that is not empty; a
 * loaded one shows once, reported started, then its reward, then closed; showing with none loaded
 * reports a playback error. Callbacks are posted to the main looper.
 */
package com.mopub.mobileads;

import android.os.Handler;
import android.os.Looper;

import com.mopub.common.MediationSettings;
import com.mopub.common.MoPubReward;

import java.util.Collections;

public class MoPubRewardedVideos {
    private static MoPubRewardedVideoListener listener;

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static void setRewardedVideoListener(MoPubRewardedVideoListener listener) {
        MoPubRewardedVideos.listener = listener;
    }

    public static void loadRewardedVideo(final String adUnitId, MoPubRewardedVideoManager.RequestParameters parameters, MediationSettings... settings) {
        post(new Runnable() {
            @Override public void run() {
                if (adUnitId == null || adUnitId.isEmpty()) {
                    listener.onRewardedVideoLoadFailure(adUnitId, MoPubErrorCode.NO_FILL);
                    return;
                }
                MoPubRewardedVideoManager.adData().loaded(adUnitId);
                listener.onRewardedVideoLoadSuccess(adUnitId);
            }
        });
    }

    public static boolean hasRewardedVideo(String adUnitId) {
        return MoPubRewardedVideoManager.adData().isAvailable(adUnitId);
    }

    public static void showRewardedVideo(final String adUnitId, String customData) {
        final boolean available = MoPubRewardedVideoManager.adData().take(adUnitId);
        post(new Runnable() {
            @Override public void run() {
                if (!available) {
                    listener.onRewardedVideoPlaybackError(adUnitId, MoPubErrorCode.VIDEO_NOT_AVAILABLE);
                    return;
                }
                listener.onRewardedVideoStarted(adUnitId);
                listener.onRewardedVideoCompleted(Collections.singleton(adUnitId), new MoPubReward(true, "Reward", 1));
                listener.onRewardedVideoClosed(adUnitId);
            }
        });
    }
}
