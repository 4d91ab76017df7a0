/*
 * Stand-in for the AdColony SDK. Configuring succeeds and keeps the app's options, whose every
 * change is written to the log under the tag "AdColony". Once configured, a request fills for any
 * zone that is not empty. A filled ad shows once: it opens, then rewards if it was requested
 * through the app's reward listener, then closes; it never expires. Callbacks are posted to the
 * main looper.
 */
package com.adcolony.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AdColony {
    private static AdColonyAppOptions appOptions;
    private static AdColonyRewardListener rewardListener;
    private static volatile boolean configured;

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static AdColonyRewardListener rewardListener() {
        return rewardListener;
    }

    public static boolean setAppOptions(AdColonyAppOptions options) {
        appOptions = options;
        Log.i("AdColony", "setAppOptions(" + options + ")");
        return true;
    }

    public static boolean configure(Activity activity, AdColonyAppOptions options, String appId, String... zoneIds) {
        setAppOptions(options);
        configured = true;
        return true;
    }

    public static AdColonyRewardListener getRewardListener() {
        return rewardListener;
    }

    public static boolean setRewardListener(AdColonyRewardListener listener) {
        rewardListener = listener;
        return true;
    }

    public static boolean requestInterstitial(final String zoneId, final AdColonyInterstitialListener listener) {
        final boolean fills = configured && zoneId != null && !zoneId.isEmpty();
        post(new Runnable() {
            @Override public void run() {
                if (fills) {
                    listener.onRequestFilled(new AdColonyInterstitial(zoneId, listener));
                } else {
                    listener.onRequestNotFilled(new AdColonyZone(zoneId));
                }
            }
        });
        return true;
    }
}
