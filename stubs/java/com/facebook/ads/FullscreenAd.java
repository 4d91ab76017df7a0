/*
 * Stand-in for the Facebook Audience Network SDK: what its interstitial and rewarded video share.
 * loadAd with a built load config fills any placement that is not empty;
 * a loaded ad shows once and is never invalidated. Callbacks are posted to the main looper.
 */
package com.facebook.ads;

import android.content.Context;

abstract class FullscreenAd implements Ad {
    private final String placementId;
    AdListener listener;
    private boolean loaded;
    private boolean destroyed;

    FullscreenAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    void load(AdListener adListener) {
        listener = adListener;
        AudienceNetworkAds.post(new Runnable() {
            @Override public void run() {
                if (listener == null || destroyed) return;
                if (placementId == null || placementId.isEmpty()) {
                    listener.onError(FullscreenAd.this, new AdError(1001, "No fill"));
                    return;
                }
                loaded = true;
                listener.onAdLoaded(FullscreenAd.this);
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean isAdInvalidated() {
        return false;
    }

    public boolean show() {
        if (!loaded) return false;
        loaded = false;
        AudienceNetworkAds.post(new Runnable() {
            @Override public void run() {
                showEvents();
            }
        });
        return true;
    }

    abstract void showEvents();

    @Override
    public void destroy() {
        destroyed = true;
        loaded = false;
    }
}
