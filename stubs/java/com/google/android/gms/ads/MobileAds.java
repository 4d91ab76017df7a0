/*
 * Stand-in for Google Mobile Ads: starting the SDK succeeds. A request for a null or empty ad unit fails
 * and any other is filled by the AdMob network; each request is written to the log under the tag
 * "GoogleMobileAds". Callbacks are posted to the main looper.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        post(new Runnable() {
            @Override public void run() {
                listener.onInitializationComplete(new InitializationStatus());
            }
        });
    }

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /**
     * Logs the request and tells whether it is filled.
     */
    public static boolean request(String kind, String adUnitId, AdRequest request) {
        Log.i("GoogleMobileAds", kind + "(" + adUnitId + ", " + request + ")");
        return adUnitId != null && !adUnitId.isEmpty();
    }

    public static LoadAdError noFill() {
        return new LoadAdError(1, "Invalid request: no ad unit id", null);
    }

    public static ResponseInfo filledBy() {
        return new ResponseInfo("com.google.ads.mediation.admob.AdMobAdapter");
    }
}
