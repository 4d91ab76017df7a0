package com.velsavio.ads.ulam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velsavio.Game;

import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UlamAdaptersTest {
    private static final int REQUESTED = AdapterUtils.AdLoadState.Requested.getValue();

    @Before
    public void start() throws Exception {
        Game.start();
    }

    /** What reached the game, with the seconds an initialisation took written as "s". */
    private static List<String> calls() {
        return Game.calls("GenericAdapter").stream()
                .map(call -> call.replaceFirst("^(GenericAdapter.onNetworkSDKInitialised\\(\\w+, \\w+), [0-9.E-]+\\)$", "$1, s)"))
                .collect(Collectors.toList());
    }

    @Test
    public void googleAdMobAdapterInitialisesLoadsAndShows() throws Exception {
        Game.setStatic(GoogleAdMobAdapter.class, "s_initialized", false);
        GoogleAdMobAdapter adapter = new GoogleAdMobAdapter();

        assertEquals(AdapterUtils.AdLoadState.RequestFailed.getValue(), adapter.loadInterstitial("inter-1"));
        assertTrue(adapter.initializeSDK("app-key"));
        Game.runFrames();
        assertEquals(REQUESTED, adapter.loadInterstitial("inter-1"));
        assertEquals(REQUESTED, adapter.loadRewardedVideo("reward-1"));
        assertEquals(REQUESTED, adapter.loadInterstitial(""));
        Game.runFrames();
        assertTrue(adapter.showInterstitial("inter-1"));
        assertTrue(adapter.showRewardedVideo("reward-1", "player-1", "extra"));
        Game.runFrames();
        assertFalse(adapter.showInterstitial("inter-1"));
        assertTrue(adapter.showRewardedVideo("reward-1", "player-1", "extra"));

        assertEquals(List.of("GenericAdapter.onNetworkSDKInitialised(admob, true, s)",
                "GenericAdapter.onInterstitialLoaded(inter-1, admob)",
                "GenericAdapter.onRewardedVideoLoaded(reward-1, admob)",
                "GenericAdapter.onInterstitialFailedToLoad(Google AdMob Interstitial failed to load with error:1, , admob)",
                "GenericAdapter.onInterstitialShown(inter-1, admob)",
                "GenericAdapter.onInterstitialDismissed(inter-1, admob)",
                "GenericAdapter.onRewardedVideoShown(reward-1, admob)",
                "GenericAdapter.onRewardedVideoRewarded(reward-1, Reward, 1, admob)",
                "GenericAdapter.onRewardedVideoDismissed(reward-1, admob)",
                "GenericAdapter.onInterstitialFailedToShow(Interstitial not loaded yet, inter-1, admob)",
                "GenericAdapter.onRewardedVideoFailedToShow(Rewarded Video not loaded yet, reward-1, admob)"), calls());
    }

    @Test
    public void ironSourceAdapterInitialisesLoadsAndShows() throws Exception {
        Game.setStatic(IronSourceAdapter.class, "s_initialized", false);

        assertTrue(IronSourceAdapter.initializeSDK("app-key", true, true));
        assertEquals(REQUESTED, IronSourceAdapter.loadInterstitial("inter-1"));
        assertEquals(REQUESTED, IronSourceAdapter.loadRewardedVideo("reward-1"));
        assertEquals(REQUESTED, IronSourceAdapter.loadInterstitial(""));
        Game.runFrames();
        assertTrue(IronSourceAdapter.showInterstitial("inter-1"));
        assertTrue(IronSourceAdapter.showRewardedVideo("reward-1", new HashMap<>()));
        Game.runFrames();
        assertFalse(IronSourceAdapter.showInterstitial("inter-1"));
        assertFalse(IronSourceAdapter.showRewardedVideo("reward-1", new HashMap<>()));

        assertEquals(List.of("GenericAdapter.onNetworkSDKInitialised(ironsource, true, s)",
                "GenericAdapter.onInterstitialLoaded(inter-1, ironsource)",
                "GenericAdapter.onRewardedVideoLoaded(reward-1, ironsource)",
                "GenericAdapter.onInterstitialFailedToLoad(510: No fill, , ironsource)",
                "GenericAdapter.onInterstitialShown(inter-1, ironsource)",
                "GenericAdapter.onInterstitialDismissed(inter-1, ironsource)",
                "GenericAdapter.onRewardedVideoShown(reward-1, ironsource)",
                "GenericAdapter.onRewardedVideoRewarded(reward-1, , 0, ironsource)",
                "GenericAdapter.onRewardedVideoDismissed(reward-1, ironsource)"), calls());
    }

    @Test
    public void adColonyAdapterInitialisesLoadsAndShows() throws Exception {
        AdColonyAdapter adapter = new AdColonyAdapter();

        assertTrue(adapter.initializeSDK("app-key", new String[] {"inter-1", "reward-1"}));
        assertEquals(REQUESTED, adapter.loadInterstitial("inter-1"));
        assertEquals(REQUESTED, adapter.loadRewardedVideo("reward-1"));
        assertEquals(REQUESTED, adapter.loadInterstitial(""));
        Game.runFrames();
        assertTrue(adapter.showInterstitial("inter-1"));
        assertTrue(adapter.showRewardedVideo("reward-1", null));
        Game.runFrames();
        assertFalse(adapter.showInterstitial("inter-1"));

        assertEquals(List.of("GenericAdapter.onNetworkSDKInitialised(adcolony, true, s)",
                "GenericAdapter.onInterstitialLoaded(inter-1, adcolony)",
                "GenericAdapter.onRewardedVideoLoaded(reward-1, adcolony)",
                "GenericAdapter.onInterstitialFailedToLoad(AdColony Interstitial no fill, , adcolony)",
                "GenericAdapter.onInterstitialShown(inter-1, adcolony)",
                "GenericAdapter.onInterstitialDismissed(inter-1, adcolony)",
                "GenericAdapter.onRewardedVideoShown(reward-1, adcolony)",
                "GenericAdapter.onRewardedVideoRewarded(reward-1, Reward, 1, adcolony)",
                "GenericAdapter.onRewardedVideoDismissed(reward-1, adcolony)"), calls());
    }

    @Test
    public void facebookAdapterLoadsWhatWasAskedBeforeInitialisingAndShows() throws Exception {
        FacebookAdapter adapter = new FacebookAdapter();

        assertEquals(REQUESTED, adapter.loadInterstitial("inter-1"));
        assertEquals(REQUESTED, adapter.loadRewardedVideo("reward-1", "player-1", "coins"));
        assertTrue(adapter.initializeSDK());
        Game.runFrames();
        assertEquals(REQUESTED, adapter.loadInterstitial(""));
        Game.runFrames();
        assertTrue(adapter.showInterstitial("inter-1"));
        assertTrue(adapter.showRewardedVideo("reward-1"));
        Game.runFrames();
        assertFalse(adapter.showInterstitial("inter-1"));

        assertEquals(List.of("GenericAdapter.onNetworkSDKInitialised(facebook, true, s)",
                "GenericAdapter.onInterstitialLoaded(inter-1, facebook)",
                "GenericAdapter.onRewardedVideoLoaded(reward-1, facebook)",
                "GenericAdapter.onInterstitialFailedToLoad(1001: No fill, , facebook)",
                "GenericAdapter.onInterstitialShown(inter-1, facebook)",
                "GenericAdapter.onInterstitialDismissed(inter-1, facebook)",
                "GenericAdapter.onRewardedVideoShown(reward-1, facebook)",
                "GenericAdapter.onRewardedVideoRewarded(reward-1, , 0, facebook)",
                "GenericAdapter.onRewardedVideoDismissed(reward-1, facebook)"), calls());
    }

    @Test
    public void fyberAdapterLoadsWhatWasAskedBeforeInitialisingAndShows() throws Exception {
        Game.setStatic(FyberAdapter.class, "s_initialized", false);
        FyberAdapter adapter = new FyberAdapter();

        assertEquals(REQUESTED, adapter.loadInterstitial("inter-1"));
        assertTrue(adapter.initializeSDK("app-1"));
        Game.runFrames();
        assertEquals(REQUESTED, adapter.loadRewardedVideo("reward-1"));
        assertEquals(REQUESTED, adapter.loadInterstitial(""));
        Game.runFrames();
        assertTrue(adapter.showInterstitial("inter-1"));
        assertTrue(adapter.showRewardedVideo("reward-1"));
        Game.runFrames();

        assertEquals(List.of("GenericAdapter.onNetworkSDKInitialised(fyber, true, s)",
                "GenericAdapter.onInterstitialLoaded(inter-1, fyber)",
                "GenericAdapter.onRewardedVideoLoaded(reward-1, fyber)",
                "GenericAdapter.onInterstitialFailedToLoad(NO_FILL, , fyber)",
                "GenericAdapter.onInterstitialShown(inter-1, fyber)",
                "GenericAdapter.onInterstitialDismissed(inter-1, fyber)",
                "GenericAdapter.onRewardedVideoShown(reward-1, fyber)",
                "GenericAdapter.onRewardedVideoRewarded(reward-1, , 0, fyber)",
                "GenericAdapter.onRewardedVideoDismissed(reward-1, fyber)"), calls());
    }

    @Test
    public void tapjoyAdapterLoadsWhatWasAskedBeforeConnectingAndShows() throws Exception {
        Game.setStatic(TapjoyAdapter.class, "s_hasRunInitOnce", false);
        Game.setStatic(TapjoyAdapter.class, "s_initialized", false);
        TapjoyAdapter adapter = new TapjoyAdapter();

        assertEquals(REQUESTED, adapter.loadInterstitial("inter-1"));
        assertTrue(adapter.initializeSDK("sdk-key"));
        Game.runFrames();
        assertEquals(REQUESTED, adapter.loadRewardedVideo("reward-1"));
        assertEquals(REQUESTED, adapter.loadInterstitial(""));
        Game.runFrames();
        assertTrue(adapter.showInterstitial("inter-1"));
        assertTrue(adapter.showRewardedVideo("reward-1"));
        Game.runFrames();
        assertFalse(adapter.showInterstitial("inter-1"));

        assertEquals(List.of("GenericAdapter.onInterstitialLoaded(inter-1, tapjoy)",
                "GenericAdapter.onRewardedVideoLoaded(reward-1, tapjoy)",
                "GenericAdapter.onInterstitialFailedToLoad(Tapjoy does not have Ad Inventory for this Interstitial, , tapjoy)",
                "GenericAdapter.onInterstitialShown(inter-1, tapjoy)",
                "GenericAdapter.onInterstitialDismissed(inter-1, tapjoy)",
                "GenericAdapter.onRewardedVideoShown(reward-1, tapjoy)",
                "GenericAdapter.onRewardedVideoRewarded(reward-1, Reward, 1, tapjoy)",
                "GenericAdapter.onRewardedVideoDismissed(reward-1, tapjoy)"), calls());
    }

    @Test
    public void unityAdsAdapterAnswersLoadsAtOnceAndShows() throws Exception {
        Game.setStatic(UnityAdsAdapter.class, "s_hasInitializedSDK", false);

        assertTrue(UnityAdsAdapter.initializeSDK("game-1"));
        Game.runFrames();
        assertEquals(AdapterUtils.AdLoadState.Available.getValue(), UnityAdsAdapter.loadInterstitial("inter-1"));
        assertEquals(AdapterUtils.AdLoadState.Available.getValue(), UnityAdsAdapter.loadRewardedVideo("reward-1"));
        assertEquals(AdapterUtils.AdLoadState.NotAvailable.getValue(), UnityAdsAdapter.loadInterstitial(""));
        assertTrue(UnityAdsAdapter.showInterstitial("inter-1"));
        assertTrue(UnityAdsAdapter.showRewardedVideo("reward-1", ""));
        Game.runFrames();
        assertFalse(UnityAdsAdapter.showInterstitial(""));

        assertEquals(List.of("GenericAdapter.onNetworkSDKInitialised(unityads, true, s)",
                "GenericAdapter.onInterstitialShown(inter-1, unityads)",
                "GenericAdapter.onInterstitialDismissed(inter-1, unityads)",
                "GenericAdapter.onRewardedVideoShown(reward-1, unityads)",
                "GenericAdapter.onRewardedVideoRewarded(reward-1, , 0, unityads)",
                "GenericAdapter.onRewardedVideoDismissed(reward-1, unityads)"), calls());
    }
}
