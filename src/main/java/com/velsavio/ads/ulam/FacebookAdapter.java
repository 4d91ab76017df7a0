/*
 * Adapts Facebook Audience Network interstitials and rewarded videos to the GenericAdapter
 * callbacks, always tagged with the network "facebook". SDK start-up is asynchronous: a load asked
 * for before it finishes is parked in static fields, keeping only the most recent placement per ad
 * type, and is replayed by the init listener. Loads and shows run on the Android UI thread. A load
 * listener stores each loaded ad in `cachedAds` under its placement id; the show methods take it
 * from there and queue its display. Events from the SDK listeners are forwarded as loaded, failed,
 * shown, clicked, rewarded and dismissed callbacks.
 */
package com.velsavio.ads.ulam;

import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.RewardData;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.velsavio.ads.AdCache;
import com.velsavio.framework.Velsavio;
import com.velsavio.framework.ThreadingContext;

public class FacebookAdapter extends GenericAdapter {

    // debugging
    public static final String DEBUG_TAG = "MCAds - Facebook";
    private static final String NETWORK = "facebook";

    private static boolean s_initialized                            = false;
    private static boolean s_loadInterstitialAfterInitialization    = false;
    private static boolean s_loadRewardedVideoAfterInitialization   = false;
    private static String  s_userId;
    private static String  s_reward;
    private static String  s_interstitialPlacementId;
    private static String  s_rewardedVideoPlacementId;

    /**
     * Set when start-up begins, so the init listener can report how long it took in seconds.
     */
    private static long s_initStartTime;

    private AdCache<Ad> cachedAds = new AdCache<Ad>();

    public static void setCCPADataProtectionPolicy(boolean doNotSell)
    {
        if (doNotSell) {
            // When `doNotSell` is set, the "LDU" option is applied with the two numeric arguments
            // shown; otherwise an empty option list is passed.
            AdSettings.setDataProcessingOptions(new String[]{"LDU"}, 1, 1000);
        }
        else {
            AdSettings.setDataProcessingOptions(new String[]{});
        }
    }

    /**
     * Returns true in every case; whether start-up succeeded is reported later through
     * onNetworkSDKInitialised.
     */
    public synchronized boolean initializeSDK()
    {
        if (AudienceNetworkAds.isInitialized(Velsavio.getActivity())) {
            return true;
        }

        s_initStartTime = System.currentTimeMillis();

        AudienceNetworkAds
                .buildInitSettings(Velsavio.getActivity())
                .withInitListener(new FacebookInitializationListener())
                .initialize();

        return true;
    }

    public int loadInterstitial(final String placementId)
    {
        // Before start-up ends, only the placement is saved and Requested is returned. A second
        // early call replaces the first placement, so only one interstitial load is replayed.
        if (!AudienceNetworkAds.isInitialized(Velsavio.getActivity())) {
            s_loadInterstitialAfterInitialization = true;
            s_interstitialPlacementId = placementId;
            return AdapterUtils.AdLoadState.Requested.getValue();
        }

        Velsavio.queueEvent(ThreadingContext.AndroidUi, new Runnable() {
            @Override
            public void run() {
                InterstitialAd interstitialAd = new InterstitialAd(Velsavio.getActivity(), placementId);
                InterstitialAd.InterstitialLoadAdConfig loadAdConfig = interstitialAd
                        .buildLoadAdConfig()
                        .withAdListener(new FacebookInterstitialListener())
                        .build();

                interstitialAd.loadAd(loadAdConfig);
            }
        });

        // Requested (0) only means the load was queued; the outcome comes later through
        // FacebookInterstitialListener.
        return  AdapterUtils.AdLoadState.Requested.getValue();
    }

    public int loadRewardedVideo(final String placementId, final String userId, final String rewardId)
    {
        // Saves placement, user and reward ids for the replay; later early calls replace earlier
        // ones.
        if (!AudienceNetworkAds.isInitialized(Velsavio.getActivity())) {
            s_loadRewardedVideoAfterInitialization = true;
            s_rewardedVideoPlacementId = placementId;
            s_userId = userId;
            s_reward = rewardId;
            return AdapterUtils.AdLoadState.Requested.getValue();
        }

        Velsavio.queueEvent(ThreadingContext.AndroidUi, new Runnable() {
            @Override
            public void run() {
                RewardedVideoAd rewardedVideoAd = new RewardedVideoAd(Velsavio.getActivity(), placementId);
                // The user and reward ids go to the SDK with the load request.
                RewardData rewardData = new RewardData(userId, rewardId);
                RewardedVideoAd.RewardedVideoLoadAdConfig loadAdConfig = rewardedVideoAd
                        .buildLoadAdConfig()
                        .withAdListener(new FacebookRewardedVideoListener(placementId))
                        .withRewardData(rewardData)
                        .build();

                rewardedVideoAd.loadAd(loadAdConfig);
            }
        });

        return  AdapterUtils.AdLoadState.Requested.getValue();
    }

    public boolean showInterstitial(final String placementId)
    {
        // Takes the ad that FacebookInterstitialListener.onAdLoaded stored under this placement
        // id.
        final InterstitialAd interstitialAd = (InterstitialAd) cachedAds.popAd(placementId);
        // An ad that is missing or not loaded yet gives false with no failure callback; only an
        // invalidated ad triggers onInterstitialFailedToShow and is destroyed.
        if (interstitialAd == null || !interstitialAd.isAdLoaded()) {
            Log.e(DEBUG_TAG, "Trying to show a Facebook Interstitial that is not ready!");
            return false;
        }
        else if (interstitialAd.isAdInvalidated()) {
            Log.e(DEBUG_TAG, "Trying to show a Facebook Interstitial that has been invalidated!");
            onInterstitialFailedToShow("Trying to show a Facebook Interstitial that has been invalidated!", placementId, NETWORK);
            interstitialAd.destroy();
            return false;
        }

        Velsavio.queueEvent(ThreadingContext.AndroidUi, new Runnable() {
            @Override
            public void run() {
                interstitialAd.show();
            }
        });
        // True only means display was queued; the real display is reported by
        // onInterstitialDisplayed.
        return true;
    }

    public boolean showRewardedVideo(final String placementId)
    {
        final RewardedVideoAd rewardedVideoAd = (RewardedVideoAd) cachedAds.popAd(placementId);
        // Same checks as showInterstitial: not ready returns false quietly, while invalidated
        // reports a show failure and destroys the ad.
        if (rewardedVideoAd == null || !rewardedVideoAd.isAdLoaded()) {
            Log.e(DEBUG_TAG,"Trying to show a Facebook Rewarded Video that is not ready!");
            return false;
        }
        else if (rewardedVideoAd.isAdInvalidated()) {

            Log.e(DEBUG_TAG,  "Trying to show a Facebook Rewarded Video that has been invalidated!");
            onRewardedVideoFailedToShow("Trying to show a Facebook Rewarded Video that has been invalidated!", placementId, NETWORK);
            rewardedVideoAd.destroy();
            return false;
        }

        Velsavio.queueEvent(ThreadingContext.AndroidUi, new Runnable() {
            @Override
            public void run() {
                rewardedVideoAd.show();
            }
        });
        return true;
    }

    private class FacebookInitializationListener implements AudienceNetworkAds.InitListener
    {
        @Override
        public void onInitialized(AudienceNetworkAds.InitResult initResult) {

            // Reports the result with the elapsed seconds, then replays parked loads whether or
            // not start-up succeeded.
            onNetworkSDKInitialised(NETWORK, initResult.isSuccess(), AdapterUtils.timeIntervalInSeconds(s_initStartTime));

            // Each flag is cleared before its load is replayed, and its placement only after that
            // load call has used it.
            if (s_loadInterstitialAfterInitialization && !s_interstitialPlacementId.isEmpty()) {
                s_loadInterstitialAfterInitialization = false;
                loadInterstitial(s_interstitialPlacementId);
                s_interstitialPlacementId = "";
            }

            if (s_loadRewardedVideoAfterInitialization && !s_rewardedVideoPlacementId.isEmpty()) {
                s_loadRewardedVideoAfterInitialization = false;
                loadRewardedVideo(s_rewardedVideoPlacementId, s_userId, s_reward);
                s_rewardedVideoPlacementId = "";
            }
        }
    }

    private class FacebookInterstitialListener implements InterstitialAdListener
    {
        @Override
        public void onInterstitialDisplayed(Ad ad) {
            onInterstitialShown(ad.getPlacementId(), NETWORK);
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            // The ad is destroyed once dismissed, so the next interstitial for this placement
            // needs a new load.
            ad.destroy();
            // The class name is needed here because this listener's own
            // onInterstitialDismissed(Ad) hides the adapter method of that name.
            FacebookAdapter.onInterstitialDismissed(ad.getPlacementId(), NETWORK);
        }

        @Override
        public void onError(Ad ad, AdError error) {
            ad.destroy();
            onInterstitialFailedToLoad(error.getErrorCode() + ": " + error.getErrorMessage(), ad.getPlacementId(), NETWORK);
        }

        @Override
        public void onAdLoaded(Ad ad) {
            // Keyed by the ad's placement, so a later showInterstitial with the same id finds it.
            cachedAds.storeAd(ad.getPlacementId(), ad);
            onInterstitialLoaded(ad.getPlacementId(), NETWORK);
        }

        @Override
        public void onAdClicked(Ad ad) {
            onInterstitialClicked(ad.getPlacementId(), NETWORK);
        }

        @Override
        public void onLoggingImpression(Ad ad) {

        }
    }

    private class FacebookRewardedVideoListener implements RewardedVideoAdListener
    {
        /**
         * Kept because the completed and closed callbacks get no Ad to read a placement id from.
         */
        private String _placementId;
        // The loaded ad, destroyed once it closes, as a dismissed interstitial is.
        private Ad _ad;

        public FacebookRewardedVideoListener(String placementId)
        {
            _placementId = placementId;
        }

        @Override
        public void onError(Ad ad, AdError error) {
            ad.destroy();
            onRewardedVideoFailedToLoad(error.getErrorCode() + ": " + error.getErrorMessage(), ad.getPlacementId(), NETWORK);
        }

        @Override
        public void onAdLoaded(Ad ad) {
            _ad = ad;
            cachedAds.storeAd(ad.getPlacementId(), ad);
            onRewardedVideoLoaded(ad.getPlacementId(), NETWORK);
        }

        @Override
        public void onAdClicked(Ad ad) {
            onRewardedVideoClicked(ad.getPlacementId(), NETWORK);
        }

        /**
         * For rewarded videos the impression is what counts as shown, whereas interstitials use
         * onInterstitialDisplayed.
         */
        @Override
        public void onLoggingImpression(Ad ad) {
            onRewardedVideoShown(ad.getPlacementId(), NETWORK);
        }

        @Override
        public void onRewardedVideoCompleted() {
            // Reports the reward with an empty reward name and an amount of 0 for the stored
            // placement.
            onRewardedVideoRewarded(_placementId, "", 0, NETWORK);
        }

        @Override
        public void onRewardedVideoClosed() {
            _ad.destroy();
            onRewardedVideoDismissed(_placementId, NETWORK);
        }
    }
}
