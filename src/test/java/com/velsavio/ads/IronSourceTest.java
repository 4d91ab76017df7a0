/*
 * Exercises two IronSource wrapper families, the one in com.velsavio.ads.ironsource and the older
 * one in com.velsavio.ads. It covers initialisation, privacy settings, interstitials, rewarded
 * videos and banners. Both families keep a static initialized flag, so @Before clears both before
 * starting the game, and tests that initialise twice clear it again in between. Results are read
 * from the engine calls Game.calls returns for a name prefix and from the IronSourceSDK log.
 */
package com.velsavio.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.velsavio.Game;
import com.velsavio.ads.ironsource.IronSourceBannersWrapper;
import com.velsavio.ads.ironsource.IronSourceInterstitialsWrapper;
import com.velsavio.ads.ironsource.IronSourceWrapper;
import com.velsavio.framework.VelsavioAndroidActivity;

import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IronSourceTest {
    private VelsavioAndroidActivity activity;

    /** The game starts with neither wrapper family initialised. */
    @Before
    public void start() throws Exception {
        Game.setStatic(IronSourceWrapper.class, "initialized", false);
        // The fully qualified name picks the older wrapper; the unqualified IronSourceWrapper is
        // the one imported from the ironsource package.
        Game.setStatic(com.velsavio.ads.IronSourceWrapper.class, "initialized", false);
        activity = Game.start().get();
    }

    @Test
    public void initializeReportsToTheGameAndSettingsReachTheSdk() throws Exception {
        // An empty segment and no custom keys must still report SDK initialisation to the game.
        IronSourceWrapper.initialize("app-key", "", new HashMap<>());
        Game.runFrames();
        assertEquals(List.of("IronSourceWrapper.callSDKInitializedCallback()"), Game.calls("IronSourceWrapper"));

        Game.setStatic(IronSourceWrapper.class, "initialized", false);
        HashMap<String, String> custom = new HashMap<>();
        for (int i = 1; i <= 7; i++) custom.put("key" + i, "value" + i);
        IronSourceWrapper.initialize("app-key", "whales", custom);
        // GDPR true is expected as setConsent(true), and CCPA true as do_not_sell metadata set to
        // true.
        IronSourceWrapper.setGDPRDataProtectionPolicy(true);
        IronSourceWrapper.setCCPADataProtectionPolicy(true);

        List<String> sdk = Game.logs("IronSourceSDK");
        String segment = sdk.stream().filter(s -> s.startsWith("setSegment(whales {")).findFirst().get();
        // Splitting on '=' and subtracting one counts the key=value pairs in the logged segment:
        // seven were put in, and five are expected to reach setSegment.
        assertEquals(5, segment.split("=").length - 1);
        assertTrue(sdk.contains("setConsent(true)"));
        assertTrue(sdk.contains("setMetaData(do_not_sell, true)"));
    }

    @Test
    public void interstitialLoadsShowsAndIsDismissed() throws Exception {
        // A load before any initialisation is refused with false.
        assertFalse(IronSourceInterstitialsWrapper.load("unit"));

        IronSourceWrapper.initialize("app-key", "", new HashMap<>());
        // Both the common initialise and the interstitial init come before a load that is
        // accepted; every callback then names the network UNKNOWN.
        IronSourceInterstitialsWrapper.init("app-key");
        assertTrue(IronSourceInterstitialsWrapper.load("unit"));
        Game.runFrames();
        IronSourceInterstitialsWrapper.show("placement", new HashMap<>());
        Game.runFrames();

        assertEquals(List.of("IronSourceInterstitialsWrapper.onInterstitialLoaded(UNKNOWN)",
                "IronSourceInterstitialsWrapper.onInterstitialShown(UNKNOWN)",
                "IronSourceInterstitialsWrapper.onInterstitialDismissed(UNKNOWN)"), Game.calls("IronSourceInterstitials"));
    }

    /**
     * Shared by both rewarded tests, since the newer and older wrappers must report the same
     * sequence; the reward carries the placement name passed to show.
     */
    private static final List<String> REWARDED_SHOW = List.of(
            "IronSourceRewardedVideosWrapper.onRewardedVideoDidOpen(UNKNOWN)",
            "IronSourceRewardedVideosWrapper.onRewardedVideoDidStart(UNKNOWN)",
            "IronSourceRewardedVideosWrapper.onRewardedVideoDidEnd(UNKNOWN)",
            "IronSourceRewardedVideosWrapper.onDidReceiveRewardForPlacement(UNKNOWN, placement, Reward, 1)",
            "IronSourceRewardedVideosWrapper.onRewardedVideoDidClose(UNKNOWN)");

    private static List<String> rewardedShowCalls() {
        // Calls recorded before the first open, whatever the load produced, are dropped so only
        // the show sequence is compared. If no open was recorded, indexOf gives -1 and subList
        // throws IndexOutOfBoundsException.
        List<String> calls = Game.calls("IronSourceRewardedVideosWrapper.on");
        return calls.subList(calls.indexOf(REWARDED_SHOW.get(0)), calls.size());
    }

    @Test
    public void rewardedVideoLoadsAndShowsWithItsReward() throws Exception {
        // Only the newer rewarded wrapper's flag is cleared here; @Before already reset the two
        // IronSourceWrapper classes.
        Game.setStatic(com.velsavio.ads.ironsource.IronSourceRewardedVideosWrapper.class, "initialized", false);

        IronSourceWrapper.initialize("app-key", "", new HashMap<>());
        com.velsavio.ads.ironsource.IronSourceRewardedVideosWrapper.init("app-key");
        Game.runFrames();
        assertTrue(com.velsavio.ads.ironsource.IronSourceRewardedVideosWrapper.load("unit"));
        com.velsavio.ads.ironsource.IronSourceRewardedVideosWrapper.show("placement", new HashMap<>());
        Game.runFrames();

        assertEquals(REWARDED_SHOW, rewardedShowCalls());
    }

    @Test
    public void olderRewardedVideoWrapperReachesTheGameTheSameWay() throws Exception {
        Game.setStatic(com.velsavio.ads.IronSourceRewardedVideosWrapper.class, "initialized", false);
        // Consent starts false, so the setter call at the end is expected to leave
        // setConsent(true) as the SDK log's last entry.
        Game.setStatic(com.velsavio.ads.IronSourceWrapper.class, "userConsentGDPR", false);

        com.velsavio.ads.IronSourceWrapper.initialize("app-key", "", new HashMap<>());
        com.velsavio.ads.IronSourceRewardedVideosWrapper.init("app-key");
        Game.runFrames();
        assertTrue(com.velsavio.ads.IronSourceRewardedVideosWrapper.load("unit"));
        com.velsavio.ads.IronSourceRewardedVideosWrapper.show("placement", new HashMap<>());
        Game.runFrames();
        com.velsavio.ads.IronSourceWrapper.setUserConsentGDPR(true);

        assertEquals(REWARDED_SHOW, rewardedShowCalls());
        assertEquals("setConsent(true)", Game.logs("IronSourceSDK").get(Game.logs("IronSourceSDK").size() - 1));
    }

    @Test
    public void bannerLoadsShowsHidesAndIsRemoved() throws Exception {
        // Same lifecycle as the AdMob banner test, except the first child must be an
        // IronSourceBannerLayout created with the activity itself as its context, and every
        // callback names the network UNKNOWN.
        IronSourceBannersWrapper banners = new IronSourceBannersWrapper(1);
        banners.init();
        banners.load("banner", BannerUtils.POSITION_BOTTOM);
        Game.runFrames();
        banners.show();
        Game.runFrames();

        ViewGroup layout = Game.lastAdded(activity);
        assertTrue(layout.getChildAt(0) instanceof IronSourceBannerLayout);
        assertSame(activity, layout.getChildAt(0).getContext());

        assertFalse(banners.hideBanner("other"));
        assertFalse(banners.removeBanner("other"));
        assertTrue(banners.hideBanner("banner"));
        assertEquals(0, layout.getChildCount());
        assertTrue(banners.removeBanner("banner"));

        assertEquals(List.of("IronSourceBannersWrapper.onBannerLoaded(banner, UNKNOWN, 1)",
                "IronSourceBannersWrapper.onBannerShown(banner, UNKNOWN, 1)",
                "IronSourceBannersWrapper.onBannerDismissed(banner, UNKNOWN, 1)"), Game.calls("IronSourceBanners"));
    }

    /** From the engine's thread: shown at once after the load, shown again, then hidden and removed. */
    @Test
    public void bannerShownTwiceFromTheEngineThreadIsAddedOnce() throws Exception {
        // As in the AdMob variant, the show issued right after load reaches the game first, so
        // onBannerShown comes before onBannerLoaded. The second show must not add a second layout,
        // and removal must leave the content view's child count unchanged.
        IronSourceBannersWrapper banners = new IronSourceBannersWrapper(1);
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
        assertTrue(layout.getChildAt(0) instanceof IronSourceBannerLayout);
        ViewGroup content = activity.findViewById(android.R.id.content);
        int children = content.getChildCount();

        Game.onEngineThread(() -> assertTrue(banners.hideBanner("banner")));
        Game.runFrames();
        assertEquals(0, layout.getChildCount());
        Game.onEngineThread(() -> assertTrue(banners.removeBanner("banner")));
        Game.runFrames();
        assertEquals(children, content.getChildCount());
        assertEquals(List.of("IronSourceBannersWrapper.onBannerShown(banner, UNKNOWN, 1)",
                "IronSourceBannersWrapper.onBannerLoaded(banner, UNKNOWN, 1)",
                "IronSourceBannersWrapper.onBannerShown(banner, UNKNOWN, 1)",
                "IronSourceBannersWrapper.onBannerDismissed(banner, UNKNOWN, 1)"), Game.calls("IronSourceBanners"));
    }
}
