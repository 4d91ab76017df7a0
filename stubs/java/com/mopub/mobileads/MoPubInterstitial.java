/*
 * Stand-in for the MoPub SDK: an interstitial for one ad unit. It loads for any ad unit that is
 * not empty; a loaded one shows once, reported shown then dismissed. Callbacks are posted to the
 * main looper.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Loading needs no prior MoPub.initializeSdk and ignores the keywords, which the real SDK requires
 * and uses for targeting, and no click is ever reported.
 */
public class MoPubInterstitial {
    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);
        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);
        void onInterstitialShown(MoPubInterstitial interstitial);
        void onInterstitialClicked(MoPubInterstitial interstitial);
        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    private final String adUnitId;
    private InterstitialAdListener listener;
    private String keywords;
    private CustomEventInterstitial customEventInterstitial;

    public MoPubInterstitial(Activity activity, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    private void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void load() {
        post(new Runnable() {
            @Override public void run() {
                if (listener == null) return;
                if (adUnitId == null || adUnitId.isEmpty()) {
                    listener.onInterstitialFailed(MoPubInterstitial.this, MoPubErrorCode.NO_FILL);
                    return;
                }
                customEventInterstitial = new MraidInterstitial();
                listener.onInterstitialLoaded(MoPubInterstitial.this);
            }
        });
    }

    public boolean isReady() {
        return customEventInterstitial != null;
    }

    public boolean show() {
        if (!isReady()) return false;
        post(new Runnable() {
            @Override public void run() {
                if (listener != null) {
                    listener.onInterstitialShown(MoPubInterstitial.this);
                    listener.onInterstitialDismissed(MoPubInterstitial.this);
                }
                customEventInterstitial = null;
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
        customEventInterstitial = null;
    }
}
