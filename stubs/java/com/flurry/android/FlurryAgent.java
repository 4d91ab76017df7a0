/*
 * Stand-in for the Flurry SDK's analytics agent: it keeps its settings and whether a session is
 * open.
 */
package com.flurry.android;

import android.content.Context;

public class FlurryAgent {
    private static String apiKey;
    private static boolean sessionOpen;
    private static boolean logEnabled;
    private static int logLevel;

    public static void init(Context context, String apiKey) {
        FlurryAgent.apiKey = apiKey;
    }

    public static void onStartSession(Context context, String apiKey) {
        sessionOpen = true;
    }

    public static void onEndSession(Context context) {
        sessionOpen = false;
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }
}
