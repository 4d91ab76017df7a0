/*
 * Stand-in for Google Mobile Ads: what its ads share. A request for a null or empty ad unit fails
 * and any other is filled by the AdMob network; each request is written to the log under the tag
 * "GoogleMobileAds". Callbacks are posted to the main looper.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class MobileAds {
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
