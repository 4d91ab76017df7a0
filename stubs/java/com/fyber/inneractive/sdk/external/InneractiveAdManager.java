/*
 * Stand-in for the Fyber Marketplace (DigitalTurbine) SDK: initialising succeeds for any app id
 * that is not empty and reports an invalid one otherwise, on the main looper. Settings are kept
 * and written to the log under the tag "FyberMarketplace".
 */
package com.fyber.inneractive.sdk.external;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InneractiveAdManager {
    private static Boolean gdprConsent;
    private static String usPrivacyString;
    private static int logLevel;
    private static String userId;

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static void keep(String setting) {
        Log.i("FyberMarketplace", setting);
    }

    public static void initialize(Context context, final String appId, final OnFyberMarketplaceInitializedListener listener) {
        post(new Runnable() {
            @Override public void run() {
                listener.onFyberMarketplaceInitialized(appId == null || appId.isEmpty()
                        ? OnFyberMarketplaceInitializedListener.FyberInitStatus.INVALID_APP_ID
                        : OnFyberMarketplaceInitializedListener.FyberInitStatus.SUCCESSFULLY);
            }
        });
    }

    public static void setGdprConsent(boolean consent) {
        gdprConsent = consent;
        keep("setGdprConsent(" + consent + ")");
    }

    public static void setUSPrivacyString(String privacyString) {
        usPrivacyString = privacyString;
        keep("setUSPrivacyString(" + privacyString + ")");
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void setUserId(String id) {
        userId = id;
        keep("setUserId(" + id + ")");
    }
}
