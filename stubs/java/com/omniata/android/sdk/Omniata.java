/*
 * Stand-in for the Omniata analytics SDK: it keeps the settings it is given and writes each call,
 * with its values, to the log under the tag "Omniata".
 */
package com.omniata.android.sdk;

import android.app.Activity;
import android.util.Log;

import org.json.JSONObject;

public class Omniata {
    private static final String TAG = "Omniata";

    private static String apiKey;
    private static String userId;

    private static void record(String call) {
        Log.i(TAG, call + " [apiKey=" + apiKey + ", userId=" + userId + "]");
    }

    public static void initialize(Activity activity, String apiKey, String userId, String org) {
        Omniata.apiKey = apiKey;
        Omniata.userId = userId;
        record("initialize(" + apiKey + ", " + userId + ", " + org + ")");
    }

    /**
     * The level is only written to the log; unlike Omniata, it does not change how much gets
     * logged.
     */
    public static void setLogLevel(int level) {
        record("setLogLevel(" + level + ")");
    }

    public static void setApiKey(String apiKey) {
        Omniata.apiKey = apiKey;
        record("setApiKey(" + apiKey + ")");
    }

    public static void setUserId(String userId) {
        Omniata.userId = userId;
        record("setUserId(" + userId + ")");
    }

    public static void trackLoad() {
        record("trackLoad()");
    }

    public static void trackLoad(JSONObject parameters) {
        record("trackLoad(" + parameters + ")");
    }

    /**
     * Unlike Omniata, which sends the event to its servers, this stub sends nothing and queues
     * nothing.
     */
    public static void track(String eventType, JSONObject parameters) {
        record("track(" + eventType + ", " + parameters + ")");
    }

    public static void trackRevenue(double total, String currencyCode, JSONObject parameters) {
        record("trackRevenue(" + total + ", " + currencyCode + ", " + parameters + ")");
    }

    public static void enablePushNotifications(String senderId) {
        record("enablePushNotifications(" + senderId + ")");
    }

    public static void disablePushNotifications() {
        record("disablePushNotifications()");
    }
}
