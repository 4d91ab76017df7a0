/*
 * Connects IronSource interstitials to native code. init registers one listener with the SDK on
 * the UI thread, load asks the SDK to fetch an interstitial once IronSourceWrapper reports the SDK
 * ready, and show displays it for a placement. Results arrive only through the listener, which
 * forwards ready, load-failure, shown, closed and click events with UNKNOWN_NETWORK as the
 * network.
 */
package com.velsavio.ads.ironsource;

import android.util.Log;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.velsavio.framework.Velsavio;
import com.velsavio.framework.ThreadingContext;

import java.util.HashMap;

public class IronSourceInterstitialsWrapper {
    private static final String TAG = IronSourceRewardedVideosWrapper.class.getSimpleName();
    private static final String UNKNOWN_NETWORK = "UNKNOWN";

    /**
     * Set before the listener is registered, so a repeat init returns true even while the first
     * registration is still queued; synchronized stops two callers from both passing the check.
     */
    private static boolean initialized = false;

    public static synchronized boolean init(final String appKey) {
        if (initialized) { // we are already initialized
            return true;
        }

        initialized = true;
        Velsavio.queueEvent(ThreadingContext.AndroidUi, new Runnable() {
            @Override
            public void run() {
                IronSource.setInterstitialListener(new IronSourceInterstitialListener());
            }
        });

        return true;
    }

    public static boolean load(final String unitId) {
        // Returns false when the SDK is not ready. true only means the fetch was requested; the
        // outcome comes through onInterstitialAdReady or onInterstitialAdLoadFailed.
        if(!IronSourceWrapper.sdkInitialized()) {
            Log.e(TAG, "IronSource SDK is not initialized! Initialize it before loading an ad.");

            return false;
        }

        IronSource.loadInterstitial();

        return true;
    }

    public static void show(final String placement, final HashMap<String, String> customParams) {
        IronSource.showInterstitial(placement);
    }

    /////////////////////////////////////////////////////////////

    private native static void onInterstitialLoaded(String network);

    private native static void onInterstitialLoadFailed(String network, String reason);

    private native static void onInterstitialDismissed(String network);

    private native static void onInterstitialShown(String network);

    private native static void onInterstitialClicked(String network);

    /**
     * Static nested class, so it holds no reference to a wrapper object; it calls the wrapper's
     * static native methods directly.
     */
    private static class IronSourceInterstitialListener implements InterstitialListener {

        @Override
        public void onInterstitialAdReady() {
            onInterstitialLoaded(UNKNOWN_NETWORK);
        }

        @Override
        public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
            // The SDK's error message becomes the reason string.
            onInterstitialLoadFailed(UNKNOWN_NETWORK, ironSourceError.getErrorMessage());
        }

        @Override
        public void onInterstitialAdOpened() {

        }

        @Override
        public void onInterstitialAdClosed() {
            onInterstitialDismissed(UNKNOWN_NETWORK);
        }

        @Override
        public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {

        }

        @Override
        public void onInterstitialAdShowSucceeded() {
            onInterstitialShown(UNKNOWN_NETWORK);
        }

        @Override
        public void onInterstitialAdClicked() {
            onInterstitialClicked(UNKNOWN_NETWORK);
        }
    }
}
