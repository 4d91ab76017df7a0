/*
 * Calls each OmniataManager entry point in turn after Init with the activity. It then reads the
 * log lines under the Omniata tag and checks that each call was passed on with its values. Every
 * line ends with the key and user set by Initialize.
 */
package com.velsavio.omniata;

import static org.junit.Assert.assertEquals;

import com.velsavio.Game;
import com.velsavio.framework.Velsavio;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OmniataManagerTest {

    @Test
    public void trackingCallsReachTheServiceWithTheirValues() throws Exception {
        Game.start();

        OmniataManager.Init(Velsavio.getActivity());
        OmniataManager.Initialize("key-1", "player-1", true);
        OmniataManager.TrackLoad();
        OmniataManager.TrackEvent("level_up", "{\"level\":3}");
        OmniataManager.TrackPurchaseEvent(0.99, "USD", "{\"sku\":\"gems\"}");
        // Properties that are not valid JSON are passed on as null, and the call does not fail.
        OmniataManager.TrackEvent("broken", "not json");

        List<String> calls = Game.logs("Omniata");
        String settings = " [apiKey=key-1, userId=player-1]";
        assertEquals(List.of("initialize(key-1, player-1, Velsavio)" + settings, "setLogLevel(1)" + settings,
                "trackLoad()" + settings, "track(level_up, {\"level\":3})" + settings,
                "trackRevenue(0.99, USD, {\"sku\":\"gems\"})" + settings, "track(broken, null)" + settings), calls);
    }
}
