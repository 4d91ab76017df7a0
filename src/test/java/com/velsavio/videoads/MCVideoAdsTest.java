/*
 * Tests MCVideoAds, the registry that takes provider settings as one JSON object.
 * registerListOfAdProviders answers with a JSON object mapping each name to whether it was
 * registered. Providers then report availability to the game, and displayAd plays the available
 * provider with the lowest order.
 */
package com.velsavio.videoads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velsavio.Game;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MCVideoAdsTest {
    /**
     * The %d is the order, which lets a test put this provider before or after the other entry,
     * whose order is fixed at 1.
     */
    private static final String AD_COLONY = "\"AdColony\":{\"appId\":\"app-1\",\"userId\":\"player-1\",\"zoneId\":\"zone-1\",\"order\":%d,\"enabled\":true}";
    private static final String FLURRY = "\"Flurry\":{\"appId\":\"key-1\",\"userId\":\"player-1\",\"zoneId\":\"space-1\",\"order\":1,\"enabled\":true}";

    /** The game starts with no providers and hands the registry its activity. */
    @Before
    public void start() throws Exception {
        // Replaces the provider map with an empty one, so each test registers from scratch.
        Game.setStatic(MCVideoAds.class, "_providers", new HashMap<String, ProviderWrapper>());
        MCVideoAds.init(Game.start().get());
    }

    private static String register(String... providers) throws Exception {
        // Joins the entries into a single JSON object string.
        return MCVideoAds.registerListOfAdProviders("{" + String.join(",", providers) + "}");
    }

    @Test
    public void registeringAnswersForEachProvider() throws Exception {
        // The two complete, enabled entries answer true. An unknown name, a disabled entry, and
        // the entry that gives only appId and enabled all answer false.
        String result = register(String.format(AD_COLONY, 2), FLURRY,
                "\"Unknown\":{\"order\":3,\"enabled\":true}",
                "\"Fyber\":{\"appId\":\"app-2\",\"userId\":\"player-1\",\"credentials\":\"token\",\"order\":4,\"enabled\":false}",
                "\"Vungle\":{\"appId\":\"app-3\",\"enabled\":true}");

        JSONObject registered = new JSONObject(result);
        assertTrue(registered.getBoolean("AdColony"));
        assertTrue(registered.getBoolean("Flurry"));
        assertFalse(registered.getBoolean("Unknown"));
        assertFalse(registered.getBoolean("Fyber"));
        assertFalse(registered.getBoolean("Vungle"));
    }

    @Test
    public void anAvailableAdIsShownFromTheLowestOrder() throws Exception {
        register(String.format(AD_COLONY, 2), FLURRY);
        Game.runFrames();

        assertTrue(MCVideoAds.isAdAvailable());
        assertTrue(Game.calls().contains("MCVideoAds.adsAvailabilityChange(AdColony, true)"));
        assertTrue(Game.calls().contains("MCVideoAds.adsAvailabilityChange(Flurry, true)"));

        MCVideoAds.displayAd();
        Game.runFrames();
        List<String> calls = Game.calls("MCVideoAds.h");
        // Order 1 beats AdColony's 2, so the other provider plays: first the start, then its
        // reward.
        assertEquals(List.of("MCVideoAds.handleVideoAdStarted()", "MCVideoAds.handleReward(Flurry)"), calls);
    }

    /** AdColony's zone has no ad when its display is asked for: the game is told the ad is over. */
    @Test
    public void anAdColonyAdThatCannotShowIsClosed() throws Exception {
        // With an empty zone the request never fills, yet the display is still asked for. The game
        // hears only that ads closed.
        register(String.format(AD_COLONY, 0).replace("zone-1", ""));
        Game.runFrames();
        MCVideoAds.getProvider("AdColony").displayAd();
        Game.runFrames();

        assertEquals(List.of("MCVideoAds.adsClosed()"), Game.calls("MCVideoAds"));
    }

    @Test
    public void aProviderLeftOutIsDisabledAndComesBackReconfigured() throws Exception {
        register(String.format(AD_COLONY, 2), FLURRY);
        Game.runFrames();

        // Leaving AdColony out of a later registration turns it off rather than removing it, so
        // getProvider still finds it.
        register(FLURRY);
        assertFalse(MCVideoAds.getProvider("AdColony").isAdAvailable());

        // Registering it again with order 0 turns it back on and gives it the new order.
        assertEquals("{\"AdColony\":true,\"Flurry\":true}", register(String.format(AD_COLONY, 0), FLURRY));
        assertTrue(MCVideoAds.getProvider("AdColony").isAdAvailable());
        assertEquals(0, MCVideoAds.getProvider("AdColony").getOrder());
    }
}
