/*
 * Drives the AdMob wrappers for interstitials, rewarded videos and banners, plus the consent
 * setters. Each test checks both what the game is told and what is logged under the
 * GoogleMobileAds, AdColony and UnityAds tags. Before each test both consent fields are reset to
 * UNKNOWN through Game.setStatic, since they are static and would otherwise carry one test's
 * choice into the next. Results are read only after Game.runFrames, and each expected list fixes
 * the order in which engine callbacks arrive.
 */
package com.velsavio.ads;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.velsavio.Game;
import com.velsavio.ads.admob.AdMobBannersWrapper;
import com.velsavio.ads.admob.AdMobInterstitialWrapper;
import com.velsavio.ads.admob.AdMobRewardedVideosWrapper;
import com.velsavio.ads.admob.AdMobWrapper;
import com.velsavio.ads.admob.extras.AdMobGDPRAdColony;
import com.velsavio.ads.admob.extras.AdMobGDPRUnityAds;
import com.velsavio.framework.VelsavioAndroidActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdMobTest {
    private VelsavioAndroidActivity activity;

    /** The game starts with no consent given or refused. */
    @Before
    public void start() throws Exception {
        Game.setStatic(AdMobWrapper.class, "personalizedAds", AdMobWrapper.Consent.UNKNOWN);
        Game.setStatic(AdMobWrapper.class, "sellData", AdMobWrapper.Consent.UNKNOWN);
        activity = Game.start().get();
    }

    @Test
    public void interstitialLoadsShowsOnceAndAnEmptyUnitFails() throws Exception {
        // The first interstitial goes through a full cycle: it is ready after the load, and no
        // longer ready once shown and dismissed.
        AdMobInterstitialWrapper interstitial = new AdMobInterstitialWrapper(1, "unit");
        interstitial.load();
        Game.runFrames();
        assertTrue(interstitial.isReady());
        interstitial.show();
        Game.runFrames();
        assertFalse(interstitial.isReady());
        // An empty unit id makes the load fail, reported with network UNKNOWN and error code 1
        // rather than with AdMob.
        new AdMobInterstitialWrapper(2, "").load();
        Game.runFrames();

        assertEquals(List.of("AdMobInterstitialWrapper.onInterstitialLoaded(AdMob)",
                "AdMobInterstitialWrapper.onInterstitialShown(AdMob)",
                "AdMobInterstitialWrapper.onInterstitialDismissed(AdMob)",
                "AdMobInterstitialWrapper.onInterstitialLoadFailed(UNKNOWN, Google AdMob Interstitial failed to load with error: 1)"),
                Game.calls("AdMobInterstitialWrapper"));
    }

    /** The engine lets go of an ad that is being shown, while its dismissal is still on the way. */
    @Test
    public void interstitialLetGoWhileItShowsIsDroppedOnce() throws Exception {
        AdMobInterstitialWrapper interstitial = new AdMobInterstitialWrapper(1, "unit");
        interstitial.load();
        Game.runFrames();
        // show runs on the engine's thread, then exactly one main-looper task runs, so the ad is
        // shown while its dismissal is still pending; nativeDestroyed is called in that gap.
        Game.onEngineThread(interstitial::show);
        shadowOf(getMainLooper()).runOneTask();
        Game.onEngineThread(interstitial::nativeDestroyed);
        Game.runFrames();

        // Letting go during the show must still yield exactly one dismissal and leave the ad not
        // ready.
        assertFalse(interstitial.isReady());
        assertEquals(List.of("AdMobInterstitialWrapper.onInterstitialLoaded(AdMob)",
                "AdMobInterstitialWrapper.onInterstitialShown(AdMob)",
                "AdMobInterstitialWrapper.onInterstitialDismissed(AdMob)"), Game.calls("AdMobInterstitialWrapper"));
    }

    @Test
    public void rewardedVideoLoadsShowsAndRewards() throws Exception {
        // An empty unit id is refused at once with false; the valid load under the name rv1
        // reports success by that name.
        assertFalse(AdMobRewardedVideosWrapper.load("", "rv1"));
        assertTrue(AdMobRewardedVideosWrapper.load("unit", "rv1"));
        Game.runFrames();
        // The user id and custom data must end up in the server-side verification options, as the
        // GoogleMobileAds log checked below shows; the reward arrives as Reward with amount 1.
        AdMobRewardedVideosWrapper.show("rv1", "player-1", "extra");
        Game.runFrames();

        assertEquals(List.of("AdMobRewardedVideosWrapper.onRewardedVideoLoadSuccess(rv1, AdMob)",
                "AdMobRewardedVideosWrapper.onRewardedVideoStarted(rv1, AdMob)",
                "AdMobRewardedVideosWrapper.onRewardedVideoCompleted(rv1, AdMob, Reward, 1)",
                "AdMobRewardedVideosWrapper.onRewardedVideoClosed(rv1, AdMob)"), Game.calls("AdMobRewardedVideosWrapper"));
        assertTrue(Game.logs("GoogleMobileAds").contains("RewardedAd.setServerSideVerificationOptions(userId=player-1, customData=extra)"));
    }

    @Test
    public void bannerLoadsShowsHidesAndIsRemoved() throws Exception {
        // Banner lifecycle driven from the test's own thread: init, load at the bottom, show, then
        // hide and remove by name.
        AdMobBannersWrapper banners = new AdMobBannersWrapper(1);
        banners.init();
        banners.load("banner", BannerUtils.POSITION_BOTTOM);
        Game.runFrames();
        banners.show();
        Game.runFrames();

        // The layout returned by Game.lastAdded must hold the AdView as its first child.
        ViewGroup layout = Game.lastAdded(activity);
        assertTrue(layout.getChildAt(0) instanceof AdView);
        // Unknown names are refused by both hide and remove. Hiding the real banner empties the
        // layout, and removing it adds no call, so exactly three calls reach the game.
        assertFalse(banners.hideBanner("other"));
        assertFalse(banners.removeBanner("other"));
        assertTrue(banners.hideBanner("banner"));
        assertEquals(0, layout.getChildCount());
        assertTrue(banners.removeBanner("banner"));

        assertEquals(List.of("AdMobBannersWrapper.onBannerLoaded(banner, AdMob, 1)",
                "AdMobBannersWrapper.onBannerShown(banner, AdMob, 1)",
                "AdMobBannersWrapper.onBannerDismissed(banner, AdMob, 1)"), Game.calls("AdMobBannersWrapper"));
    }

    /** From the engine's thread: shown at once after the load, shown again, then hidden and removed. */
    @Test
    public void bannerShownTwiceFromTheEngineThreadIsAddedOnce() throws Exception {
        // Calling show right after load on the engine's thread reaches the game before the load
        // completes. That is why the first call is onBannerShown with network UNKNOWN. The second
        // show must not add the banner again.
        AdMobBannersWrapper banners = new AdMobBannersWrapper(1);
        banners.init();
        Game.runFrames();
        Game.onEngineThread(() -> {
            banners.load("banner", BannerUtils.POSITION_TOP);
            banners.show();
        });
        Game.runFrames();
        Game.onEngineThread(banners::show);
        Game.runFrames();
        ViewGroup layout = Game.lastAdded(activity);
        assertTrue(layout.getChildAt(0) instanceof AdView);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // This count is taken after both shows; it must be unchanged after the banner is removed.
        int children = content.getChildCount();

        Game.onEngineThread(() -> assertTrue(banners.hideBanner("banner")));
        Game.runFrames();
        assertEquals(0, layout.getChildCount());
        Game.onEngineThread(() -> assertTrue(banners.removeBanner("banner")));
        Game.runFrames();
        assertEquals(children, content.getChildCount());
        assertEquals(List.of("AdMobBannersWrapper.onBannerShown(banner, UNKNOWN, 1)",
                "AdMobBannersWrapper.onBannerLoaded(banner, AdMob, 1)",
                "AdMobBannersWrapper.onBannerShown(banner, AdMob, 1)",
                "AdMobBannersWrapper.onBannerDismissed(banner, AdMob, 1)"), Game.calls("AdMobBannersWrapper"));
    }

    @Test
    public void consentReachesRequestsAndTheMediatedNetworks() throws Exception {
        // This first load runs with consent UNKNOWN and sends an empty AdMobAdapter extras bundle.
        // The two mediation helpers are built before the policies are set, and the logs below
        // expect each setter to reach AdColony and Unity Ads.
        new AdMobInterstitialWrapper(1, "unit").load();
        new AdMobGDPRAdColony();
        new AdMobGDPRUnityAds();
        // GDPR false becomes npa=1 and CCPA true becomes rdp=0 on the next request. AdColony's
        // second options keep the GDPR values and add the CCPA ones.
        AdMobWrapper.setGDPRDataProtectionPolicy(false);
        AdMobWrapper.setCCPADataProtectionPolicy(true);
        new AdMobInterstitialWrapper(2, "unit").load();

        assertEquals(List.of("InterstitialAd.load(unit, {AdMobAdapter={}})", "InterstitialAd.load(unit, {AdMobAdapter={npa=1, rdp=0}})"),
                Game.logs("GoogleMobileAds"));
        assertEquals(List.of("setAppOptions({GDPR.consent=0, GDPR.required=true})",
                "setAppOptions({CCPA.consent=1, CCPA.required=true, GDPR.consent=0, GDPR.required=true})"), Game.logs("AdColony"));
        assertEquals(List.of("MetaData.commit({gdpr.consent=false})", "MetaData.commit({privacy.consent=true})"), Game.logs("UnityAds"));
    }
}
