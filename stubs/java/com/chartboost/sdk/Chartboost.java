/*
 * Stand-in for the Chartboost SDK. An interstitial caches for any location that is not empty and
 * fails to load otherwise; a cached one shows once: its display is asked for, then it is shown,
 * dismissed and closed. Showing with nothing cached reports a failed load. More Apps caches and
 * shows the same way. The delegate is asked and told on the main looper.
 */
package com.chartboost.sdk;

import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.Model.CBError;

import java.util.HashSet;
import java.util.Set;

public class Chartboost {
    private static ChartboostDelegate delegate;
    private static final Set<String> cachedInterstitials = new HashSet<>();
    private static boolean moreAppsCached;

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static void setDelegate(ChartboostDelegate delegate) {
        Chartboost.delegate = delegate;
    }

    public static void cacheInterstitial(final String location) {
        post(new Runnable() {
            @Override public void run() {
                if (!delegate.shouldRequestInterstitial(location)) return;
                if (location == null || location.isEmpty()) {
                    delegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.NO_AD_FOUND);
                    return;
                }
                cachedInterstitials.add(location);
                delegate.didCacheInterstitial(location);
            }
        });
    }

    public static void showInterstitial(final String location) {
        post(new Runnable() {
            @Override public void run() {
                if (!cachedInterstitials.contains(location)) {
                    delegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.NO_AD_FOUND);
                    return;
                }
                if (!delegate.shouldDisplayInterstitial(location)) return;
                cachedInterstitials.remove(location);
                delegate.didShowInterstitial(location);
                delegate.didDismissInterstitial(location);
                delegate.didCloseInterstitial(location);
            }
        });
    }

    public static void cacheMoreApps() {
        post(new Runnable() {
            @Override public void run() {
                if (!delegate.shouldRequestMoreApps()) return;
                moreAppsCached = true;
                delegate.didCacheMoreApps();
            }
        });
    }

    public static void showMoreApps() {
        post(new Runnable() {
            @Override public void run() {
                if (!moreAppsCached) {
                    delegate.didFailToLoadMoreApps(CBError.CBImpressionError.NO_AD_FOUND);
                    return;
                }
                if (!delegate.shouldDisplayMoreApps()) return;
                moreAppsCached = false;
                delegate.didShowMoreApps();
                delegate.didDismissMoreApps();
                delegate.didCloseMoreApps();
            }
        });
    }
}
