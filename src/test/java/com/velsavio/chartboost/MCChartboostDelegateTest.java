/*
 * Checks that Chartboost events reach the game through MCChartboostDelegate. The test registers
 * the delegate, caches and shows an interstitial and the more-apps page, and runs frames after
 * each step. It then compares the delegate callbacks in the order they were recorded.
 */
package com.velsavio.chartboost;

import static org.junit.Assert.assertEquals;

import com.chartboost.sdk.Chartboost;
import com.velsavio.Game;
import com.velsavio.framework.VelsavioAndroidActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MCChartboostDelegateTest {

    @Test
    public void interstitialAndMoreAppsEventsReachTheGame() throws Exception {
        VelsavioAndroidActivity activity = Game.start().get();
        // The game's part: it creates the delegate and hands it to Chartboost.
        Chartboost.setDelegate(new MCChartboostDelegate(activity));

        Chartboost.cacheInterstitial("Level End");
        Game.runFrames();
        Chartboost.showInterstitial("Level End");
        Game.runFrames();
        // An empty location finds no ad, so it yields a load failure with an empty location and
        // NO_AD_FOUND, the seventh entry below.
        Chartboost.cacheInterstitial("");
        Chartboost.cacheMoreApps();
        Game.runFrames();
        Chartboost.showMoreApps();
        Game.runFrames();

        // Showing the interstitial gives four callbacks in a fixed order: will display, show,
        // dismiss, close. A second cache report for Level End follows, ahead of the empty-location
        // failure.
        assertEquals(List.of("MCChartboostDelegate.didCacheInterstitialJNI(Level End)",
                "MCChartboostDelegate.willDisplayInterstitialJNI(Level End)",
                "MCChartboostDelegate.didShowInterstitialJNI(Level End)",
                "MCChartboostDelegate.didDismissInterstitialJNI(Level End)",
                "MCChartboostDelegate.didCloseInterstitialJNI(Level End)",
                "MCChartboostDelegate.didCacheInterstitialJNI(Level End)",
                "MCChartboostDelegate.didFailToLoadInterstitialJNI(, NO_AD_FOUND)",
                "MCChartboostDelegate.didCacheMoreAppsJNI()",
                "MCChartboostDelegate.didShowMoreAppsJNI()",
                "MCChartboostDelegate.didDismissMoreAppsJNI()",
                "MCChartboostDelegate.didCloseMoreAppsJNI()"), Game.calls("MCChartboostDelegate"));
    }
}
