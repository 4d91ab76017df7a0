/*
 * Stand-in for the Unity Ads SDK. Initialising succeeds for any game id that is not empty and
 * fails otherwise. Once initialised, every placement that is named is ready, as Unity preloads
 * them; shown, it starts and finishes completed. Callbacks are posted to the main looper.
 */
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityAds {
    /**
     * Unity's enum has more values, such as NOT_INITIALIZED, that this stub never reports.
     */
    public enum UnityAdsError {
        SHOW_ERROR,
    }

    public enum FinishState {
        ERROR,
        SKIPPED,
        COMPLETED,
    }

    public enum UnityAdsInitializationError {
        INVALID_ARGUMENT,
    }

    private static final List<IUnityAdsListener> listeners = new CopyOnWriteArrayList<>();
    private static volatile boolean initialized;

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static void initialize(Context context, final String gameId, final IUnityAdsInitializationListener listener) {
        post(new Runnable() {
            @Override public void run() {
                if (gameId == null || gameId.isEmpty()) {
                    listener.onInitializationFailed(UnityAdsInitializationError.INVALID_ARGUMENT, "Game id is empty");
                    return;
                }
                initialized = true;
                listener.onInitializationComplete();
            }
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void addListener(IUnityAdsListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    /**
     * Unlike Unity, which answers false for an unknown or unloaded placement, this stub treats any
     * non-empty id as ready, even a misspelt one.
     */
    public static boolean isReady(String placementId) {
        return initialized && placementId != null && !placementId.isEmpty();
    }

    public static void show(Activity activity, final String placementId) {
        final boolean ready = isReady(placementId);
        post(new Runnable() {
            @Override public void run() {
                for (IUnityAdsListener listener : listeners) {
                    if (!ready) {
                        listener.onUnityAdsFinish(placementId, FinishState.ERROR);
                        continue;
                    }
                    listener.onUnityAdsStart(placementId);
                    listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
                }
            }
        });
    }
}
