/*
 * Covers the Fyber wrapper: initialising, then requesting and presenting a rewarded video whose
 * screen result is handed back to the game's activity. It also covers the no-offer path for an
 * empty app id and the GDPR setter. The initialized field is static, so it is reset to false
 * before each init the test expects to take effect.
 */
package com.velsavio.ads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.fyber.ads.videos.RewardedVideoActivity;
import com.velsavio.Game;
import com.velsavio.framework.VelsavioAndroidActivity;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class FyberTest {

    @Test
    public void rewardedVideoIsRequestedPresentedAndItsResultReachesTheGame() throws Exception {
        Game.setStatic(FyberWrapper.class, "initialized", false);
        VelsavioAndroidActivity activity = Game.start().get();

        FyberWrapper.init("app-1", "token-1", "player-1");
        // The placement and one custom parameter go with the request; the availability callback is
        // expected after runFrames.
        FyberWrapper.requestRewardedVideo("placement", Map.of("level", "3"));
        Game.runFrames();
        FyberWrapper.presentRewardedVideo();

        // The system starts the video's screen and hands its result back to the game's activity.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The started screen must carry FyberWrapper.REQUEST_CODE so the activity recognises the
        // result. Here the video finishes with result -1, Activity.RESULT_OK, as
        // onRewardedVideoFinished(-1) shows.
        assertEquals(FyberWrapper.REQUEST_CODE, started.requestCode);
        RewardedVideoActivity video = Robolectric.buildActivity(RewardedVideoActivity.class, started.intent).setup().get();
        shadowOf(activity).receiveResult(started.intent, shadowOf(video).getResultCode(), shadowOf(video).getResultIntent());

        // An app that has no videos to offer.
        Game.setStatic(FyberWrapper.class, "initialized", false);
        // An empty app id still reports initialisation. The request that follows, with an empty
        // placement and no parameters, is then reported as not available.
        FyberWrapper.init("", "token-1", "player-1");
        FyberWrapper.requestRewardedVideo("", null);
        Game.runFrames();

        assertEquals(List.of("NativeFyberListener.onSDKInitialized()", "NativeFyberListener.onRewardedVideoAvailable()",
                "NativeFyberListener.onRewardedVideoFinished(-1)", "NativeFyberListener.onSDKInitialized()",
                "NativeFyberListener.onRewardedVideoNotAvailable()"),
                Game.calls("NativeFyberListener"));
    }

    @Test
    public void gdprConsentReachesFyberAndUnity() throws Exception {
        Game.start();

        // One setter call is expected to reach both Fyber and Unity Ads, each logging the consent
        // as true.
        FyberWrapper.setUserConsentGDPR(true);

        assertEquals(List.of("setGdprConsent(true)"), Game.logs("Fyber"));
        assertEquals(List.of("MetaData.commit({gdpr.consent=true})"), Game.logs("UnityAds"));
    }
}
