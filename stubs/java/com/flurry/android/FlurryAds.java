/*
 * Stand-in for the Flurry SDK's ads. A fetch fills any ad space that is named; a filled space
 * shows once, opened, rendered, its video completed, then closed; showing an empty space fails to
 * render. Callbacks are posted to the main looper.
 */
package com.flurry.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class FlurryAds {
    private static FlurryAdListener listener;
    private static final Set<String> readySpaces = new HashSet<>();
    private static final Map<String, String> userCookies = new HashMap<>();
    private static boolean testAds;

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static void setAdListener(FlurryAdListener adListener) {
        listener = adListener;
    }

    public static void enableTestAds(boolean enable) {
        testAds = enable;
    }

    public static void setUserCookies(Map<String, String> cookies) {
        userCookies.putAll(cookies);
    }

    public static void clearUserCookies() {
        userCookies.clear();
    }

    public static synchronized boolean isAdReady(String adSpace) {
        return readySpaces.contains(adSpace);
    }

    public static void fetchAd(Context context, final String adSpace, ViewGroup container, FlurryAdSize size) {
        // Unlike Flurry, which fetches from its servers and may have no ad, the stub fills any
        // space with a non-empty name and ignores the context, container and size.
        post(new Runnable() {
            @Override public void run() {
                if (adSpace == null || adSpace.isEmpty()) {
                    listener.spaceDidFailToReceiveAd(adSpace);
                    return;
                }
                synchronized (FlurryAds.class) {
                    readySpaces.add(adSpace);
                }
                listener.spaceDidReceiveAd(adSpace);
            }
        });
    }

    public static void displayAd(Context context, final String adSpace, ViewGroup container) {
        post(new Runnable() {
            @Override public void run() {
                // No ad is drawn: once the listener agrees, the stub fires the opened, rendered,
                // video-completed and closed callbacks in one go.
                if (!isAdReady(adSpace)) {
                    listener.onRenderFailed(adSpace);
                    return;
                }
                if (!listener.shouldDisplayAd(adSpace, FlurryAdType.VIDEO_TAKEOVER)) return;
                synchronized (FlurryAds.class) {
                    readySpaces.remove(adSpace);
                }
                listener.onAdOpened(adSpace);
                listener.onRendered(adSpace);
                listener.onVideoCompleted(adSpace);
                listener.onAdClosed(adSpace);
            }
        });
    }
}
