/*
 * Stand-in for Google Mobile Ads: a banner, shown as a plain coloured block.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private ResponseInfo responseInfo;
    private boolean destroyed;
    private boolean paused;

    public AdView(Context context) {
        super(context);
        // A real banner renders the served creative; the stub only paints a solid blue block and
        // never draws ad content.
        setBackgroundColor(Color.rgb(66, 133, 244));
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void loadAd(AdRequest request) {
        final boolean filled = MobileAds.request("AdView.loadAd", adUnitId, request);
        // The outcome is decided from the ad unit id alone, with no network call, and a destroyed
        // view or missing listener drops it.
        MobileAds.post(new Runnable() {
            @Override public void run() {
                if (destroyed || adListener == null) return;
                if (filled) {
                    responseInfo = MobileAds.filledBy();
                    adListener.onAdLoaded();
                } else {
                    adListener.onAdFailedToLoad(MobileAds.noFill());
                }
            }
        });
    }

    /**
     * Here pause and resume only set a flag; loading and callbacks go on as before.
     */
    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void destroy() {
        destroyed = true;
    }
}
