/*
 * Checks the MoPub interstitial and rewarded-video wrappers. The interstitial test ends by loading
 * again and then pausing, stopping and destroying the activity, and expects that second load to
 * report nothing to the game. The rewarded test resets MoPubWrapper's static initialized flag. It
 * expects a load made before MoPubWrapper.initialize to fail with the SDK's not-initialized
 * message, and the same load afterwards to succeed.
 */
package com.velsavio.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velsavio.Game;
import com.velsavio.framework.VelsavioAndroidActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MoPubTest {

    @Test
    public void interstitialLoadsShowsAndIsReleasedWithTheActivity() throws Exception {
        ActivityController<VelsavioAndroidActivity> controller = Game.start();

        // Every callback carries the id 42 given here along with the network name; keywords are
        // set before the load.
        MoPubInterstitialWrapper interstitial = new MoPubInterstitialWrapper(42, "unit");
        interstitial.setKeywords("m_age:30");
        interstitial.load();
        Game.runFrames();
        assertTrue(interstitial.isReady());
        interstitial.show();
        Game.runFrames();
        assertFalse(interstitial.isReady());

        // The activity is destroyed right after this load, and the expected list has no fourth
        // call, so nothing from this load may reach the game.
        interstitial.load();
        controller.pause().stop().destroy();
        Game.runFrames();

        assertEquals(List.of("MoPubInterstitialWrapper.onInterstitialLoaded(42, MoPub)",
                "MoPubInterstitialWrapper.onInterstitialShown(42, MoPub)",
                "MoPubInterstitialWrapper.onInterstitialDismissed(42, MoPub)"), Game.calls("MoPubInterstitialWrapper"));
    }

    @Test
    public void rewardedVideoLoadsOnceMoPubIsInitializedAndRewards() throws Exception {
        Game.setStatic(MoPubWrapper.class, "initialized", false);
        Game.start();

        // init answers true even though the SDK is not yet initialised; it is the following load
        // that fails.
        assertTrue(MoPubRewardedVideosWrapper.init());
        MoPubRewardedVideosWrapper.load("unit", "m_age:30", "player-1");
        MoPubWrapper.initialize("unit");
        Game.runFrames();
        assertTrue(MoPubWrapper.isInitialized());
        MoPubRewardedVideosWrapper.load("unit", "m_age:30", "player-1");
        Game.runFrames();
        // show takes the unit id used for loading plus custom data; the reward comes back as
        // Reward with amount 1.
        MoPubRewardedVideosWrapper.show("unit", "extra");
        Game.runFrames();

        assertEquals(List.of("MoPubRewardedVideosWrapper.onRewardedVideoLoadFailure(unit, MoPub, MoPub SDK is not initialized! Initialize it before loading an ad.)",
                "MoPubRewardedVideosWrapper.onRewardedVideoLoadSuccess(unit, MoPub)",
                "MoPubRewardedVideosWrapper.onRewardedVideoStarted(unit, MoPub)",
                "MoPubRewardedVideosWrapper.onRewardedVideoCompleted(unit, MoPub, Reward, 1)",
                "MoPubRewardedVideosWrapper.onRewardedVideoClosed(unit, MoPub)"), Game.calls("MoPubRewardedVideosWrapper"));
    }
}
