/*
 * Stand-in for the Tapjoy SDK. Connecting succeeds for any SDK key that is not empty and fails
 * otherwise, on the main looper. Once connected, a placement's content is available and ready for
 * any placement name that is not empty; shown, it is shown, gives its reward and is dismissed.
 * Settings are kept; the privacy policy's are written to the log under the tag "Tapjoy".
 */
package com.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Hashtable;

public class Tapjoy {
    private static Activity activity;
    private static volatile boolean connected;
    private static String userId;
    private static boolean debugEnabled;
    private static final TJPrivacyPolicy privacyPolicy = new TJPrivacyPolicy();

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static void connect(Context context, final String sdkKey, Hashtable<?, ?> flags, final TJConnectListener listener) {
        post(new Runnable() {
            @Override public void run() {
                if (sdkKey == null || sdkKey.isEmpty()) {
                    listener.onConnectFailure();
                    return;
                }
                connected = true;
                listener.onConnectSuccess();
            }
        });
    }

    public static boolean isConnected() {
        return connected;
    }

    public static void setActivity(Activity activity) {
        Tapjoy.activity = activity;
    }

    public static void setUserID(String id) {
        userId = id;
    }

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static TJPrivacyPolicy getPrivacyPolicy() {
        return privacyPolicy;
    }

    public static TJPlacement getPlacement(String placementName, TJPlacementListener listener) {
        return new TJPlacement(placementName, listener);
    }
}
