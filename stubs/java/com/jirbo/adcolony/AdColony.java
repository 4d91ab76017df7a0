/*
 * Stand-in for the old AdColony SDK. Configuring succeeds; each zone named that is not empty then
 * has an ad, as the availability listeners are told. Callbacks are posted to the main looper.
 */
package com.jirbo.adcolony;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app id, client options and custom id have no effect, and a zone stays available after its ad
 * plays, whereas AdColony marks a zone unavailable until it has fetched another ad.
 */
public class AdColony {
    private static final List<AdColonyAdAvailabilityListener> availabilityListeners = new CopyOnWriteArrayList<>();
    private static final List<AdColonyV4VCListener> v4vcListeners = new CopyOnWriteArrayList<>();
    private static final Set<String> availableZones = new HashSet<>();
    private static volatile boolean configured;
    private static String customId;
    private static boolean paused;

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static synchronized boolean isAvailable(String zoneId) {
        return availableZones.contains(zoneId);
    }

    static void reward(AdColonyV4VCReward reward) {
        for (AdColonyV4VCListener listener : v4vcListeners) listener.onAdColonyV4VCReward(reward);
    }

    public static void setCustomID(String id) {
        customId = id;
    }

    public static void configure(Activity activity, String clientOptions, String appId, final String... zoneIds) {
        configured = true;
        post(new Runnable() {
            @Override public void run() {
                for (String zoneId : zoneIds) {
                    if (zoneId == null || zoneId.isEmpty()) continue;
                    synchronized (AdColony.class) {
                        availableZones.add(zoneId);
                    }
                    for (AdColonyAdAvailabilityListener listener : availabilityListeners) {
                        listener.onAdColonyAdAvailabilityChange(true, zoneId);
                    }
                }
            }
        });
    }

    public static boolean isConfigured() {
        return configured;
    }

    public static void addAdAvailabilityListener(AdColonyAdAvailabilityListener listener) {
        availabilityListeners.add(listener);
    }

    public static void addV4VCListener(AdColonyV4VCListener listener) {
        v4vcListeners.add(listener);
    }

    public static void pause() {
        paused = true;
    }

    public static void resume(Activity activity) {
        paused = false;
    }
}
