/*
 * Connects IronSource rewarded videos to native code. init registers one shared listener with the
 * SDK on the UI thread, load only reports whether the SDK already has a video available, and show
 * sets server parameters and plays a placement. Every SDK event goes through the listener to
 * native methods with UNKNOWN_NETWORK as the network. Each time availability turns true, the
 * native SDK-initialized callback is called as well.
 */
package com.velsavio.ads.ironsource;

import android.util.Log;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.velsavio.framework.Velsavio;
import com.velsavio.framework.ThreadingContext;

import java.util.HashMap;

public class IronSourceRewardedVideosWrapper {
    private static final String TAG = IronSourceRewardedVideosWrapper.class.getSimpleName();
    private static final String UNKNOWN_NETWORK = "UNKNOWN";

    private static boolean initialized = false;
    /**
     * Single listener created when the class loads, so the SDK and init's replay below use the
     * same object.
     */
    private static IronSourceRewardedVideoListener listener = new IronSourceRewardedVideoListener();

    public static synchronized boolean init(final String appKey) {
        if (initialized) { // we are already initialized
            return true;
        }

        // The flag is set before the queued registration runs, so a repeat call returns true at
        // once; synchronized stops two callers from both passing the check.
        initialized = true;
        Velsavio.queueEvent(ThreadingContext.AndroidUi, new Runnable() {
            @Override
            public void run() {
                IronSource.setRewardedVideoListener(listener);

                // If the SDK already has a video when the listener is set, that availability is
                // replayed so native code hears of it without waiting for a change event.
                if(IronSource.isRewardedVideoAvailable()) {
                    listener.onRewardedVideoAvailabilityChanged(true);
                }
            }
        });
        return true;
    }

    public static boolean load(final String unitId) {
        // No load is requested here; the return value is the SDK's current availability, so false
        // covers both an unready SDK and no video yet.
        if(!IronSourceWrapper.sdkInitialized()) {
            Log.e(TAG, "IronSource SDK is not initialized! Initialize it before loading an ad.");

            return false;
        }

        return IronSource.isRewardedVideoAvailable();
    }

    public static void show(final String placement, final HashMap<String, String> customParams) {
        Velsavio.queueEvent(ThreadingContext.AndroidUi, new Runnable() {
            @Override
            public void run() {
                // Parameters from an earlier show are cleared first, so only this call's
                // customParams go with the video.
                IronSource.clearRewardedVideoServerParameters();

                IronSource.setRewardedVideoServerParameters(customParams);

                IronSource.showRewardedVideo(placement);
            }
        });
    }

    private static class IronSourceRewardedVideoListener implements RewardedVideoListener {

        @Override
        public void onRewardedVideoAdOpened() {
            onRewardedVideoDidOpen(UNKNOWN_NETWORK);
        }

        @Override
        public void onRewardedVideoAdClosed() {
            onRewardedVideoDidClose(UNKNOWN_NETWORK);
        }

        @Override
        public void onRewardedVideoAvailabilityChanged(boolean available) {
            // callSDKInitializedCallback runs before the availability callback, and again on every
            // change to true, including init's replay.
            if (available) {
                callSDKInitializedCallback();
            }
            onRewardedVideoHasChangedAvailability(UNKNOWN_NETWORK, available);
        }

        @Override
        public void onRewardedVideoAdStarted() {
            onRewardedVideoDidStart(UNKNOWN_NETWORK);
        }

        @Override
        public void onRewardedVideoAdEnded() {
            onRewardedVideoDidEnd(UNKNOWN_NETWORK);
        }

        @Override
        public void onRewardedVideoAdRewarded(Placement placement) {
            // The placement name, reward name and reward amount are forwarded as the SDK gives
            // them.
            onDidReceiveRewardForPlacement(UNKNOWN_NETWORK,
                    placement.getPlacementName(),
                    placement.getRewardName(),
                    placement.getRewardAmount());
        }

        @Override
        public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
            onRewardedVideoDidFailToShowWithError(UNKNOWN_NETWORK, ironSourceError.getErrorMessage());
        }

        @Override
        public void onRewardedVideoAdClicked(Placement placement) {
            onRewardedVideoDidClick(UNKNOWN_NETWORK, placement.getPlacementName());
        }
    }

    /////////////////////////////////////////////////////////////

    private native static void onRewardedVideoDidClick(String network, String placementId);

    private native static void onRewardedVideoDidOpen(String network);

    private native static void onRewardedVideoDidClose(String network);

    private native static void onRewardedVideoDidEnd(String network);

    private native static void onDidReceiveRewardForPlacement(String network, String placementId, String rewardName, int rewardAmount);

    private native static void onRewardedVideoDidStart(String network);

    private native static void onRewardedVideoDidFailToShowWithError(String network, String errorMessage);

    private native static void onRewardedVideoHasChangedAvailability(String network, boolean available);

    private native static void callSDKInitializedCallback();
}
