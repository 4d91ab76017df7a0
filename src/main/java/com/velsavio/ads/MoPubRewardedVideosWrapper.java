/*
 * Static bridge between MoPub rewarded videos, keyed by ad unit id, and native code. init installs
 * one SDK listener and runs TapjoyHelper.init on the UI thread. load and show queue their work
 * there, check MoPubWrapper.isInitialized first and report problems through the same native
 * callbacks the listener uses. The listener forwards each SDK event with a network name found by
 * reflection: the manager's static instance, then its RewardedAdData, then the custom event for
 * the ad unit, whose class name is matched against a fixed list. Below Jelly Bean every load and
 * show fails at once.
 */
package com.velsavio.ads;

import android.os.Build;
import android.util.Log;

import com.velsavio.framework.Velsavio;
import com.velsavio.framework.ThreadingContext;
import com.mopub.common.MediationSettings;
import com.mopub.common.MoPubReward;
import com.mopub.mobileads.CustomEventRewardedVideo;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedPlayable;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideoManager;
import com.mopub.mobileads.MoPubRewardedVideos;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Set;

public class MoPubRewardedVideosWrapper {

    private static final String UNKNOWN_NETWORK = "UNKNOWN";
    private static final String MOPUB_NETWORK = "MoPub";
    private static final String TAG  = MoPubRewardedVideosWrapper.class.getSimpleName();

    private static boolean initialized  = false;
    /**
     * Empty array passed to every loadRewardedVideo call, so no per-network mediation settings are
     * supplied.
     */
    private static MediationSettings[] mediationSettings = null;

    public static synchronized boolean init() {
        if (!initialized) {
            // Set before the version check, so below Jelly Bean only the first call returns false
            // and repeated calls go straight to returning true.
            initialized = true;

            mediationSettings = new MediationSettings[0];

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                Velsavio.queueEvent(ThreadingContext.AndroidUi, new Runnable() {
                    @Override
                    public void run() {
                        // Installed once, here, and serves every ad unit; without it none of the
                        // native event callbacks fire.
                        MoPubRewardedVideos.setRewardedVideoListener(new MoPubWrapperRewardedVideoListener());

                        TapjoyHelper.init();
                    }
                });
            } else {
                return false;
            }
        }

        return true;
    }

    public static void load(final String adUnitId, final String keywords, final String customerId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Velsavio.queueEvent(ThreadingContext.AndroidUi, new Runnable() {
                @Override
                public void run() {
                    // Checked when the queued task runs, not when load is called.
                    if (!MoPubWrapper.isInitialized()) {
                        // Reported with the fixed name MoPub, since no ad exists yet whose network
                        // could be deduced.
                        onRewardedVideoLoadFailure(adUnitId, "MoPub", "MoPub SDK is not initialized! Initialize it before loading an ad.");
                    } else {
                        // Only keywords and customerId are filled; the two middle arguments are
                        // left null.
                        MoPubRewardedVideoManager.RequestParameters requestParameters = new MoPubRewardedVideoManager.RequestParameters(keywords,null,null,customerId);
                        MoPubRewardedVideos.loadRewardedVideo(adUnitId, requestParameters, mediationSettings);
                    }
                }
            });
        } else {
            onRewardedVideoLoadFailure(adUnitId, "MoPub", "Unable to show Ads in this SDK version.");
        }
    }

    public static void show(final String adUnitId, final String customData) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Velsavio.queueEvent(ThreadingContext.AndroidUi, new Runnable() {
                @Override
                public void run() {
                    // Three outcomes: not initialized and no ad available both report a playback
                    // error, the latter with the network deduced for that ad unit; otherwise the
                    // ad is shown with customData.
                    if (!MoPubWrapper.isInitialized()) {
                        onRewardedVideoPlaybackError(adUnitId, "MoPub", "MoPub SDK is not initialized! Initialize it before showing an ad.");
                    } else if (MoPubRewardedVideos.hasRewardedVideo(adUnitId)){
                        MoPubRewardedVideos.showRewardedVideo(adUnitId, customData);
                    } else {
                        onRewardedVideoPlaybackError(adUnitId, getNetworkName(adUnitId), MoPubErrorCode.VIDEO_NOT_AVAILABLE.toString());
                    }
                }
            });
        } else {
            onRewardedVideoPlaybackError(adUnitId, "MoPub", "Unable to show Ads in this SDK version.");
        }
    }

    private static native void onRewardedVideoLoadSuccess(String adUnitId, String networkName);
    private static native void onRewardedVideoLoadFailure(String adUnitId, String networkName, String errorMessage);
    private static native void onRewardedVideoStarted(String adUnitId, String networkName);
    private static native void onRewardedVideoPlaybackError(String adUnitId, String networkName, String errorMessage);
    private static native void onRewardedVideoClicked(String adUnitId, String networkName);
    private static native void onRewardedVideoClosed(String adUnitId, String networkName);
    private static native void onRewardedVideoCompleted(String adUnitId, String networkName, String rewardLabel, int rewardAmount);

    /**
     * Returns UNKNOWN when the manager instance cannot be found or the network cannot be named; an
     * exception on a single field is logged and the scan moves on.
     */
    private static String getNetworkName(final String adUnitId) {
        /* Deducing network name
        *  - we use Java reflection to get to a point where we can identify the network that has provided the ad.
        * */

        Object rewardedVideoManagerInstance = null;
        Object customEvent = null;
        Field[] rewardedVideoManagerFields = MoPubRewardedVideoManager.class.getDeclaredFields();

        //0. Getting the MoPubRewardedVideoManager instance from its static field
        for (Field field : rewardedVideoManagerFields) {
            try {
                field.setAccessible(true);

                String typeName = field.getType().getSimpleName();
                if (typeName.equals("MoPubRewardedVideoManager")) {
                    // get(null) reads a static field, so this picks up the manager's own static
                    // instance, found by the simple name of the field's type.
                    rewardedVideoManagerInstance = field.get(null);
                    break;
                }
            } catch (Exception ex) {
                android.util.Log.e("MoPubRewardedVideosWrapper",ex.toString());
            }
        }

        if (rewardedVideoManagerInstance != null) {
            //1. Getting RewardedAdData from MoPubRewardedVideoManager and the CustomEvent from it
            for (Field field : rewardedVideoManagerFields) {
                try {
                    field.setAccessible(true);

                    String typeName = field.getType().getSimpleName();
                    if (typeName.equals("RewardedAdData")) {
                        Object rewardedAdDataInstance = field.get(rewardedVideoManagerInstance);
                        // getCustomEvent is looked up on the runtime class of the RewardedAdData
                        // value and made accessible, then called with the ad unit id.
                        Method getCustomEventMethod = rewardedAdDataInstance.getClass().getDeclaredMethod("getCustomEvent", String.class);
                        getCustomEventMethod.setAccessible(true);
                        customEvent = getCustomEventMethod.invoke(rewardedAdDataInstance, adUnitId);
                        // Stops at the first RewardedAdData field that works; if reading it threw,
                        // customEvent stays null and any later matching field is tried.
                        break;
                    }
                } catch (Exception ex) {
                    android.util.Log.e("MoPubRewardedVideosWrapper",ex.toString());
                }
            }

            //2. Using the CustomEvent to find the network name
            String networkName = null;
            try {
                // A null customEvent matches neither type in findNetworkName and yields null,
                // hence UNKNOWN below.
                networkName = findNetworkName(customEvent);
            } catch (Throwable thr) {
                Log.d(TAG, "Unable to deduce network name", thr);
            }

            if (networkName != null) {
                return networkName;
            } else {
                Log.d(TAG, "Unable to deduce network name");
                return UNKNOWN_NETWORK;
            }
        } else {
            return UNKNOWN_NETWORK;
        }
    }

    private static String findNetworkName(Object customEvent) throws Exception {
        String networkName = null;

        // Ordered substring table on the lowercased class name where the first match wins, e.g. a
        // class named VungleRewardedVideo becomes vunglerewardedvideo and gives Vungle; an
        // unmatched name leaves null.
        if (customEvent instanceof CustomEventRewardedVideo) {
            String customEventSimpleName = customEvent.getClass().getSimpleName().toLowerCase();

            if (customEventSimpleName.contains("adcolony")) {
                // AdColony
                networkName = "AdColony";
            } else if (customEventSimpleName.contains("applovin")) {
                // AppLovin
                networkName = "AppLovin";
            } else if (customEventSimpleName.contains("facebook")) {
                // Facebook Audience Network
                networkName = "Facebook";
            } else if (customEventSimpleName.contains("google")) {
                // AdMob
                networkName = "Google";
            } else if (customEventSimpleName.contains("inmobi")) {
                // InMobi
                networkName = "InMobi";
            } else if (customEventSimpleName.contains("ironsource")) {
                // Iron Source
                networkName = "IronSource";
            } else if (customEventSimpleName.contains("millennial")) {
                // Millennial
                networkName = "Millennial";
            } else if (customEventSimpleName.contains("tapjoy")) {
                // Tapjoy
                networkName = "Tapjoy";
            } else if (customEventSimpleName.contains("unity")) {
                // Unity
                networkName = "Unity";
            } else if (customEventSimpleName.contains("vungle")) {
                // Vungle
                networkName = "Vungle";
            } else if (customEventSimpleName.contains("mraid") || customEventSimpleName.contains("mopub")) {
                // MoPub
                networkName = MOPUB_NETWORK;
            }
        } else if (customEvent instanceof MoPubRewardedPlayable) {
            // Any MoPubRewardedPlayable is named MoPub without a class-name check.
            networkName = MOPUB_NETWORK;
        }

        return networkName;
    }

    /**
     * Every callback looks up the network again by ad unit id, so the reflection runs once per
     * event.
     */
    private static class MoPubWrapperRewardedVideoListener implements MoPubRewardedVideoListener {

        @Override
        public void onRewardedVideoLoadSuccess(String adUnitId) {
            MoPubRewardedVideosWrapper.onRewardedVideoLoadSuccess(adUnitId, getNetworkName(adUnitId));
        }

        @Override
        public void onRewardedVideoLoadFailure(String adUnitId, MoPubErrorCode errorCode) {
            MoPubRewardedVideosWrapper.onRewardedVideoLoadFailure(adUnitId, getNetworkName(adUnitId), errorCode.toString());
        }

        @Override
        public void onRewardedVideoStarted(String adUnitId) {
            MoPubRewardedVideosWrapper.onRewardedVideoStarted(adUnitId, getNetworkName(adUnitId));
        }

        @Override
        public void onRewardedVideoPlaybackError(String adUnitId, MoPubErrorCode errorCode) {
            MoPubRewardedVideosWrapper.onRewardedVideoPlaybackError(adUnitId, getNetworkName(adUnitId), errorCode.toString());
        }

        @Override
        public void onRewardedVideoClicked(String adUnitId) {
            MoPubRewardedVideosWrapper.onRewardedVideoClicked(adUnitId, getNetworkName(adUnitId));
        }

        @Override
        public void onRewardedVideoClosed(String adUnitId) {
            MoPubRewardedVideosWrapper.onRewardedVideoClosed(adUnitId, getNetworkName(adUnitId));
        }

        @Override
        public void onRewardedVideoCompleted(Set<String> adUnitIds, MoPubReward reward) {
            // Nothing is sent for an unsuccessful reward or an empty id set; only the first id the
            // set's iterator returns is reported, so a reward covering ad units a and b produces
            // one native call.
            if (reward.isSuccessful()) {
                if (!adUnitIds.isEmpty()) {
                    String adUnitId = adUnitIds.iterator().next();
                    MoPubRewardedVideosWrapper.onRewardedVideoCompleted(adUnitId, getNetworkName(adUnitId), reward.getLabel(), reward.getAmount());
                }
            }
        }
    }
}
