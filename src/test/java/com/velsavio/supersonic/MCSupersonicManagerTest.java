/*
 * Checks MCSupersonicManager's offerwall path from init to credit. The test starts the manager
 * with the activity, calls its static entry points and runs frames. It compares both the log lines
 * under the Supersonic tag and the callbacks the game receives, in order.
 */
package com.velsavio.supersonic;

import static org.junit.Assert.assertEquals;

import com.supersonic.adapters.supersonicads.SupersonicConfig;
import com.supersonic.mediationsdk.sdk.SupersonicFactory;
import com.velsavio.Game;
import com.velsavio.framework.VelsavioAndroidActivity;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MCSupersonicManagerTest {

    /** The game starts the manager with its activity; the offerwall has no parameters yet. */
    @Before
    public void start() throws Exception {
        Game.setStatic(MCSupersonicManager.class, "instance", null);
        // Resets both the singleton and the shared config's custom parameters, so parameters left
        // by one test cannot show up in the next.
        SupersonicConfig.getConfigObj().setOfferwallCustomParams(null);
        VelsavioAndroidActivity activity = Game.start().get();
        MCSupersonicManager.init(activity);
    }

    @Test
    public void offerwallInitialisesShowsAndCredits() throws Exception {
        // Keys and values pair by position. The key c has no value, so it is dropped, giving {a=1,
        // b=2}.
        MCSupersonicManager.initOfferwall("app-key", "player-1", true, false, new String[] {"a", "b", "c"}, new String[] {"1", "2"});
        // The map form keeps a=1 from the earlier init and changes b to 3.
        MCSupersonicManager.initOfferwall("app-key", "player-1", true, false, Map.of("b", "3"));
        Game.runFrames();
        MCSupersonicManager.showOfferWall();
        Game.runFrames();
        // Granting 25 credits reaches the game as (25, 25, false).
        SupersonicFactory.getInstance().grantCredits(25);
        Game.runFrames();

        assertEquals(List.of("initOfferwall(app-key, player-1, {a=1, b=2}, clientSideCallbacks=true)",
                "initOfferwall(app-key, player-1, {a=1, b=3}, clientSideCallbacks=true)"), Game.logs("Supersonic"));
        assertEquals(List.of("MCSupersonicManager.nativeOnOfferwallInitSuccess()", "MCSupersonicManager.nativeOnOfferwallInitSuccess()",
                "MCSupersonicManager.nativeOnOfferwallOpened()", "MCSupersonicManager.nativeOnOfferwallClosed()",
                "MCSupersonicManager.nativeOnOfferwallAdCredited(25, 25, false)"), Game.calls("MCSupersonicManager"));
    }

    @Test
    public void anInitFailureReachesTheGameWithItsCodeAndMessage() throws Exception {
        // An empty app key fails init with code 501. The show below then fails with 509 because
        // init never succeeded.
        MCSupersonicManager.initOfferwall("", "player-1", false, false);
        Game.runFrames();
        // The array is read as key and value pairs. The pair is stored in the shared config even
        // though the show fails.
        MCSupersonicManager.showOfferWallWithCustomParameters(new String[] {"offer", "gems"});
        Game.runFrames();

        assertEquals(List.of("MCSupersonicManager.nativeOnOfferwallInitFail(501, Invalid app key)",
                "MCSupersonicManager.nativeOnOfferwallShowFail(509, Offerwall is not initialized)"), Game.calls("MCSupersonicManager"));
        assertEquals(Map.of("offer", "gems"), SupersonicConfig.getConfigObj().getOfferwallCustomParams());
    }
}
