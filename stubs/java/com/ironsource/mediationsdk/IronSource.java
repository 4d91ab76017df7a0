/*
 * Stand-in for the IronSource SDK. Initialising succeeds, and a rewarded video is available once
 * that unit is initialised; an interstitial loads once that unit is initialised; a banner loads
 * for any placement that is not empty. Showing a loaded ad reports it opened and shown, then the
 * reward for a rewarded video, then closed; showing with nothing loaded reports a show failure.
 * Demand-only ads work the same way by instance id: one loads for any instance id that is not
 * empty once its unit is initialised. Nothing is ever clicked. Callbacks are posted to the main looper. Each setting is kept and
 * written to the log under the tag "IronSourceSDK".
 */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.logger.LogListener;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Consent, segment, metadata, dynamic user id and rewarded video server parameters are only stored
 * and logged, so none changes what loads or shows, whereas IronSource sends them with its ad
 * requests.
 */
public class IronSource {
    private static final String TAG = "IronSourceSDK";

    public enum AD_UNIT {
        REWARDED_VIDEO,
        INTERSTITIAL,
        BANNER,
    }

    private static final Set<AD_UNIT> initializedUnits = EnumSet.noneOf(AD_UNIT.class);
    private static final Map<String, String> metaData = new HashMap<>();
    private static final Map<String, String> rewardedVideoServerParameters = new HashMap<>();
    private static Boolean consent;
    private static String dynamicUserId;
    private static IronSourceSegment segment;
    private static LogListener logListener;
    private static boolean paused;

    private static RewardedVideoListener rewardedVideoListener;
    private static volatile boolean rewardedVideoAvailable;
    private static InterstitialListener interstitialListener;
    private static boolean interstitialReady;

    private static final Set<AD_UNIT> demandOnlyUnits = EnumSet.noneOf(AD_UNIT.class);
    private static final Set<String> demandOnlyInterstitials = new HashSet<>();
    private static final Set<String> demandOnlyRewardedVideos = new HashSet<>();
    private static ISDemandOnlyInterstitialListener demandOnlyInterstitialListener;
    private static ISDemandOnlyRewardedVideoListener demandOnlyRewardedVideoListener;

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static void keep(String setting) {
        Log.i(TAG, setting);
    }

    /**
     * The listener is stored but never called, whereas IronSource forwards its log lines to it.
     */
    public static void setLogListener(LogListener listener) {
        logListener = listener;
        keep("setLogListener(" + listener + ")");
    }

    public static void setConsent(boolean consent) {
        IronSource.consent = consent;
        keep("setConsent(" + consent + ")");
    }

    public static void setDynamicUserId(String userId) {
        dynamicUserId = userId;
        keep("setDynamicUserId(" + userId + ")");
    }

    public static void setMetaData(String key, String value) {
        metaData.put(key, value);
        keep("setMetaData(" + key + ", " + value + ")");
    }

    public static void setSegment(IronSourceSegment segment) {
        IronSource.segment = segment;
        keep("setSegment(" + segment + ")");
    }

    public static void init(Activity activity, String appKey, AD_UNIT adUnit) {
        synchronized (initializedUnits) {
            initializedUnits.add(adUnit);
        }
        keep("init(" + appKey + ", " + adUnit + ")");
        if (adUnit == AD_UNIT.REWARDED_VIDEO) {
            post(new Runnable() {
                @Override public void run() {
                    if (rewardedVideoAvailable) return;
                    rewardedVideoAvailable = true;
                    if (rewardedVideoListener != null) rewardedVideoListener.onRewardedVideoAvailabilityChanged(true);
                }
            });
        }
    }

    public static void onPause(Activity activity) {
        paused = true;
    }

    public static void onResume(Activity activity) {
        paused = false;
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static boolean isRewardedVideoAvailable() {
        return rewardedVideoAvailable;
    }

    public static void clearRewardedVideoServerParameters() {
        rewardedVideoServerParameters.clear();
    }

    public static void setRewardedVideoServerParameters(Map<String, String> parameters) {
        rewardedVideoServerParameters.putAll(parameters);
        keep("setRewardedVideoServerParameters(" + rewardedVideoServerParameters + ")");
    }

    /**
     * Availability is never reset after a show, so every later call plays again, whereas
     * IronSource reports it unavailable until another video loads.
     */
    public static void showRewardedVideo(final String placementName) {
        final RewardedVideoListener listener = rewardedVideoListener;
        final boolean available = rewardedVideoAvailable && placementName != null && !placementName.isEmpty();
        post(new Runnable() {
            @Override public void run() {
                if (!available) {
                    listener.onRewardedVideoAdShowFailed(new IronSourceError(509, "No ads to show"));
                    return;
                }
                listener.onRewardedVideoAdOpened();
                listener.onRewardedVideoAdStarted();
                listener.onRewardedVideoAdEnded();
                listener.onRewardedVideoAdRewarded(new Placement(placementName, "Reward", 1));
                listener.onRewardedVideoAdClosed();
            }
        });
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void loadInterstitial() {
        final boolean initialized;
        synchronized (initializedUnits) {
            initialized = initializedUnits.contains(AD_UNIT.INTERSTITIAL);
        }
        post(new Runnable() {
            @Override public void run() {
                if (!initialized) {
                    interstitialListener.onInterstitialAdLoadFailed(new IronSourceError(510, "Interstitial not initialized"));
                    return;
                }
                interstitialReady = true;
                interstitialListener.onInterstitialAdReady();
            }
        });
    }

    /**
     * The placement name is ignored, so no placement capping applies as it does in IronSource.
     */
    public static void showInterstitial(String placementName) {
        post(new Runnable() {
            @Override public void run() {
                if (!interstitialReady) {
                    interstitialListener.onInterstitialAdShowFailed(new IronSourceError(509, "No ads to show"));
                    return;
                }
                interstitialReady = false;
                interstitialListener.onInterstitialAdOpened();
                interstitialListener.onInterstitialAdShowSucceeded();
                interstitialListener.onInterstitialAdClosed();
            }
        });
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity, size);
    }

    /**
     * The banner loads whether or not init was called with the banner unit, which IronSource
     * requires first.
     */
    public static void loadBanner(final IronSourceBannerLayout banner, final String placementName) {
        post(new Runnable() {
            @Override public void run() {
                if (banner.destroyed || banner.listener == null) return;
                if (placementName == null || placementName.isEmpty()) {
                    banner.listener.onBannerAdLoadFailed(new IronSourceError(606, "No placement"));
                } else {
                    banner.listener.onBannerAdLoaded();
                }
            }
        });
    }

    public static void destroyBanner(IronSourceBannerLayout banner) {
        banner.destroyed = true;
    }

    public static void setISDemandOnlyInterstitialListener(ISDemandOnlyInterstitialListener listener) {
        demandOnlyInterstitialListener = listener;
    }

    public static void setISDemandOnlyRewardedVideoListener(ISDemandOnlyRewardedVideoListener listener) {
        demandOnlyRewardedVideoListener = listener;
    }

    public static void initISDemandOnly(Context context, String appKey, AD_UNIT... adUnits) {
        synchronized (demandOnlyUnits) {
            for (AD_UNIT adUnit : adUnits) demandOnlyUnits.add(adUnit);
        }
        keep("initISDemandOnly(" + appKey + ")");
    }

    private static boolean loads(AD_UNIT adUnit, String instanceId) {
        synchronized (demandOnlyUnits) {
            return demandOnlyUnits.contains(adUnit) && instanceId != null && !instanceId.isEmpty();
        }
    }

    public static void loadISDemandOnlyInterstitial(Activity activity, final String instanceId) {
        final boolean loads = loads(AD_UNIT.INTERSTITIAL, instanceId);
        post(new Runnable() {
            @Override public void run() {
                if (!loads) {
                    demandOnlyInterstitialListener.onInterstitialAdLoadFailed(instanceId, new IronSourceError(510, "No fill"));
                    return;
                }
                synchronized (demandOnlyInterstitials) {
                    demandOnlyInterstitials.add(instanceId);
                }
                demandOnlyInterstitialListener.onInterstitialAdReady(instanceId);
            }
        });
    }

    public static boolean isISDemandOnlyInterstitialReady(String instanceId) {
        synchronized (demandOnlyInterstitials) {
            return demandOnlyInterstitials.contains(instanceId);
        }
    }

    public static void showISDemandOnlyInterstitial(final String instanceId) {
        final boolean ready;
        synchronized (demandOnlyInterstitials) {
            ready = demandOnlyInterstitials.remove(instanceId);
        }
        post(new Runnable() {
            @Override public void run() {
                if (!ready) {
                    demandOnlyInterstitialListener.onInterstitialAdShowFailed(instanceId, new IronSourceError(509, "No ads to show"));
                    return;
                }
                demandOnlyInterstitialListener.onInterstitialAdOpened(instanceId);
                demandOnlyInterstitialListener.onInterstitialAdClosed(instanceId);
            }
        });
    }

    public static void loadISDemandOnlyRewardedVideo(Activity activity, final String instanceId) {
        final boolean loads = loads(AD_UNIT.REWARDED_VIDEO, instanceId);
        post(new Runnable() {
            @Override public void run() {
                if (!loads) {
                    demandOnlyRewardedVideoListener.onRewardedVideoAdLoadFailed(instanceId, new IronSourceError(510, "No fill"));
                    return;
                }
                synchronized (demandOnlyRewardedVideos) {
                    demandOnlyRewardedVideos.add(instanceId);
                }
                demandOnlyRewardedVideoListener.onRewardedVideoAdLoadSuccess(instanceId);
            }
        });
    }

    public static boolean isISDemandOnlyRewardedVideoAvailable(String instanceId) {
        synchronized (demandOnlyRewardedVideos) {
            return demandOnlyRewardedVideos.contains(instanceId);
        }
    }

    public static void showISDemandOnlyRewardedVideo(final String instanceId) {
        final boolean ready;
        synchronized (demandOnlyRewardedVideos) {
            ready = demandOnlyRewardedVideos.remove(instanceId);
        }
        post(new Runnable() {
            @Override public void run() {
                if (!ready) {
                    demandOnlyRewardedVideoListener.onRewardedVideoAdShowFailed(instanceId, new IronSourceError(509, "No ads to show"));
                    return;
                }
                demandOnlyRewardedVideoListener.onRewardedVideoAdOpened(instanceId);
                demandOnlyRewardedVideoListener.onRewardedVideoAdRewarded(instanceId);
                demandOnlyRewardedVideoListener.onRewardedVideoAdClosed(instanceId);
            }
        });
    }
}
