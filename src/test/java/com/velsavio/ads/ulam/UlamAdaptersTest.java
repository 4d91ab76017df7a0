/*
 * Runs the AdMob, IronSource, AdColony, Facebook, Fyber, Tapjoy and Unity Ads adapters through one
 * script. Each is initialised, then loads interstitial inter-1, rewarded video reward-1 and an
 * interstitial with an empty placement, shows both ads, and in most cases tries a show again.
 * Expected engine calls are built from small helpers for initialisation, loads and shows, joined
 * in order, with each network's name, empty-placement error and reward text plugged in. Static
 * adapter flags such as s_initialized are reset through Game.setStatic so an earlier test's setup
 * cannot skip this one's.
 */
package com.velsavio.ads.ulam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velsavio.Game;

import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UlamAdaptersTest {
    /**
     * Value of the Requested load state, the usual answer to a load whose result arrives later
     * through a callback.
     */
    private static final int REQUESTED = AdapterUtils.AdLoadState.Requested.getValue();

    @Before
    public void start() throws Exception {
        Game.start();
    }

    /** What reached the game, with the seconds an initialisation took written as "s". */
    private static List<String> calls() {
        // Only a whole onNetworkSDKInitialised call is rewritten: its last argument, made of
        // digits, dots, E and minus signs, becomes s, and every other call passes unchanged. For
        // example, onNetworkSDKInitialised(admob, true, 0.25) becomes
        // onNetworkSDKInitialised(admob, true, s).
        return Game.calls("GenericAdapter").stream()
                .map(call -> call.replaceFirst("^(GenericAdapter.onNetworkSDKInitialised\\(\\w+, \\w+), [0-9.E-]+\\)$", "$1, s)"))
                .collect(Collectors.toList());
    }

    /** What loading inter-1, reward-1 and an empty placement reports, in that order. */
    private static List<String> loads(String network, String emptyPlacementError) {
        // In the empty-placement failure, the middle argument is the empty placement itself, hence
        // the two adjacent commas, e.g. onInterstitialFailedToLoad(NO_FILL, , fyber).
        return List.of("GenericAdapter.onInterstitialLoaded(inter-1, " + network + ")",
                "GenericAdapter.onRewardedVideoLoaded(reward-1, " + network + ")",
                "GenericAdapter.onInterstitialFailedToLoad(" + emptyPlacementError + ", , " + network + ")");
    }

    /** What showing inter-1 and then reward-1 reports. */
    private static List<String> shows(String network, String reward) {
        // reward is the text between placement and network, e.g. "Reward, 1" for a name and an
        // amount, or ", 0" where an empty name and zero amount are reported.
        return List.of("GenericAdapter.onInterstitialShown(inter-1, " + network + ")",
                "GenericAdapter.onInterstitialDismissed(inter-1, " + network + ")",
                "GenericAdapter.onRewardedVideoShown(reward-1, " + network + ")",
                "GenericAdapter.onRewardedVideoRewarded(reward-1, " + reward + ", " + network + ")",
                "GenericAdapter.onRewardedVideoDismissed(reward-1, " + network + ")");
    }

    private static List<String> initialised(String network) {
        return List.of("GenericAdapter.onNetworkSDKInitialised(" + network + ", true, s)");
    }

    @SafeVarargs
    private static List<String> joined(List<String>... parts) {
        // Concatenates the lists in argument order, so the expected calls keep the script's order.
        return Stream.of(parts).flatMap(List::stream).collect(Collectors.toList());
    }

    @Test
    public void googleAdMobAdapterInitialisesLoadsAndShows() throws Exception {
        Game.setStatic(GoogleAdMobAdapter.class, "s_initialized", false);
        GoogleAdMobAdapter adapter = new GoogleAdMobAdapter();

        // Before initializeSDK, the AdMob adapter refuses the load with RequestFailed, and this
        // attempt reports nothing to the game.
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
        // Each ad is used up by its first show, so a second show returns false and reports a
        // not-loaded-yet failure.
        assertFalse(adapter.showInterstitial("inter-1"));
        assertFalse(adapter.showRewardedVideo("reward-1", "player-1", "extra"));

        assertEquals(joined(initialised("admob"),
                loads("admob", "Google AdMob Interstitial failed to load with error:1"), shows("admob", "Reward, 1"),
                List.of("GenericAdapter.onInterstitialFailedToShow(Interstitial not loaded yet, inter-1, admob)",
                "GenericAdapter.onRewardedVideoFailedToShow(Rewarded Video not loaded yet, reward-1, admob)")), calls());
    }

    @Test
    public void ironSourceAdapterInitialisesLoadsAndShows() throws Exception {
        Game.setStatic(IronSourceAdapter.class, "s_initialized", false);

        assertTrue(IronSourceAdapter.initializeSDK("app-key", true, true));
        // Loads made straight after initializeSDK, without running frames, are still accepted as
        // Requested.
        assertEquals(REQUESTED, IronSourceAdapter.loadInterstitial("inter-1"));
        assertEquals(REQUESTED, IronSourceAdapter.loadRewardedVideo("reward-1"));
        assertEquals(REQUESTED, IronSourceAdapter.loadInterstitial(""));
        Game.runFrames();
        assertTrue(IronSourceAdapter.showInterstitial("inter-1"));
        assertTrue(IronSourceAdapter.showRewardedVideo("reward-1", new HashMap<>()));
        Game.runFrames();
        // The repeated shows return false here without adding any call, unlike the AdMob adapter.
        assertFalse(IronSourceAdapter.showInterstitial("inter-1"));
        assertFalse(IronSourceAdapter.showRewardedVideo("reward-1", new HashMap<>()));

        assertEquals(joined(initialised("ironsource"),
                loads("ironsource", "510: No fill"), shows("ironsource", ", 0")), calls());
    }

    @Test
    public void adColonyAdapterInitialisesLoadsAndShows() throws Exception {
        AdColonyAdapter adapter = new AdColonyAdapter();

        // AdColony's initialisation takes the placements up front, here the same two that are
        // loaded below.
        assertTrue(adapter.initializeSDK("app-key", new String[] {"inter-1", "reward-1"}));
        assertEquals(REQUESTED, adapter.loadInterstitial("inter-1"));
        assertEquals(REQUESTED, adapter.loadRewardedVideo("reward-1"));
        assertEquals(REQUESTED, adapter.loadInterstitial(""));
        Game.runFrames();
        assertTrue(adapter.showInterstitial("inter-1"));
        // A null second argument is accepted for the rewarded show.
        assertTrue(adapter.showRewardedVideo("reward-1", null));
        Game.runFrames();
        assertFalse(adapter.showInterstitial("inter-1"));

        assertEquals(joined(initialised("adcolony"),
                loads("adcolony", "AdColony Interstitial no fill"), shows("adcolony", "Reward, 1")), calls());
    }

    @Test
    public void facebookAdapterLoadsWhatWasAskedBeforeInitialisingAndShows() throws Exception {
        FacebookAdapter adapter = new FacebookAdapter();

        // Loads asked before initializeSDK are accepted, and their results are expected only after
        // the initialisation call is reported.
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

        assertEquals(joined(initialised("facebook"),
                loads("facebook", "1001: No fill"), shows("facebook", ", 0")), calls());
    }

    @Test
    public void fyberAdapterLoadsWhatWasAskedBeforeInitialisingAndShows() throws Exception {
        Game.setStatic(FyberAdapter.class, "s_initialized", false);
        FyberAdapter adapter = new FyberAdapter();

        // Only the interstitial is asked before initialising; the rewarded load comes after.
        assertEquals(REQUESTED, adapter.loadInterstitial("inter-1"));
        assertTrue(adapter.initializeSDK("app-1"));
        Game.runFrames();
        assertEquals(REQUESTED, adapter.loadRewardedVideo("reward-1"));
        assertEquals(REQUESTED, adapter.loadInterstitial(""));
        Game.runFrames();
        assertTrue(adapter.showInterstitial("inter-1"));
        assertTrue(adapter.showRewardedVideo("reward-1"));
        Game.runFrames();

        assertEquals(joined(initialised("fyber"),
                loads("fyber", "NO_FILL"), shows("fyber", ", 0")), calls());
    }

    @Test
    public void tapjoyAdapterLoadsWhatWasAskedBeforeConnectingAndShows() throws Exception {
        // Both Tapjoy flags are reset; this adapter reports no initialisation call, so the
        // expected list starts with the loads.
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

        assertEquals(joined(loads("tapjoy", "Tapjoy does not have Ad Inventory for this Interstitial"),
                shows("tapjoy", "Reward, 1")), calls());
    }

    @Test
    public void unityAdsAdapterAnswersLoadsAtOnceOrOnceInitialisedAndShows() throws Exception {
        Game.setStatic(UnityAdsAdapter.class, "s_hasInitializedSDK", false);

        // A load made before initialisation returns Requested, and it is reported loaded once the
        // SDK is up.
        assertEquals(REQUESTED, UnityAdsAdapter.loadInterstitial("inter-1"));
        assertTrue(UnityAdsAdapter.initializeSDK("game-1"));
        Game.runFrames();
        // After initialisation, loads are answered at once: Available for a known placement,
        // NotAvailable for an empty one, and neither adds a call.
        assertEquals(AdapterUtils.AdLoadState.Available.getValue(), UnityAdsAdapter.loadRewardedVideo("reward-1"));
        assertEquals(AdapterUtils.AdLoadState.NotAvailable.getValue(), UnityAdsAdapter.loadInterstitial(""));
        assertTrue(UnityAdsAdapter.showInterstitial("inter-1"));
        assertTrue(UnityAdsAdapter.showRewardedVideo("reward-1", ""));
        Game.runFrames();
        // An empty placement cannot be shown and adds no call.
        assertFalse(UnityAdsAdapter.showInterstitial(""));

        assertEquals(joined(initialised("unityads"), List.of("GenericAdapter.onInterstitialLoaded(inter-1, unityads)"),
                shows("unityads", ", 0")), calls());
    }

    /** A player who opts out of data sale is sent as opted out, and one who allows it is not. */
    @Test
    public void dataSaleOptOutReachesAudienceNetworkAndTapjoy() throws Exception {
        // Each network gets true, then false. Audience Network is expected to log LDU with 1 and
        // 1000 for an opt-out and an empty option list otherwise. Tapjoy logs GDPR false each time
        // and a US privacy string whose third character goes from Y to N.
        FacebookAdapter.setCCPADataProtectionPolicy(true);
        FacebookAdapter.setCCPADataProtectionPolicy(false);
        TapjoyAdapter.setCCPADataProtectionPolicy(true);
        TapjoyAdapter.setCCPADataProtectionPolicy(false);

        assertEquals(List.of("setDataProcessingOptions([LDU], 1, 1000)", "setDataProcessingOptions([])"), Game.logs("AudienceNetwork"));
        assertEquals(List.of("setSubjectToGDPR(false)", "setUSPrivacy(1YYN)", "setSubjectToGDPR(false)", "setUSPrivacy(1YNN)"), Game.logs("Tapjoy"));
    }
}
