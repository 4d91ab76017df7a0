/*
 * Exercises BillingService as the store code uses it. Each test builds the service from the
 * activity and a purchases-updated listener, sends requests, and runs frames so the connection and
 * the answers are delivered. It then compares the text collected in events. Requests made before
 * the client connects are held and replayed in order. Product queries fill the service's own
 * product map.
 */
package com.velsavio.inapppurchases;

import static org.junit.Assert.assertEquals;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.QueryPurchaseHistoryParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.velsavio.Game;
import com.velsavio.framework.Velsavio;
import com.velsavio.inapppurchases.providers.google.BillingService;
import com.velsavio.inapppurchases.providers.google.HistoryListener;
import com.velsavio.inapppurchases.providers.google.ProductListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Plays the store code that uses BillingService: it hands in the listeners and reads the answers. */
@RunWith(RobolectricTestRunner.class)
public class BillingServiceTest {
    /**
     * Collects every callback in a test in arrival order. The assertions compare the whole list,
     * so the order of callbacks matters.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * The lambda passed second receives purchase updates. In theStandInAnswersUnpaid it records
     * the USER_CANCELED outcome of the launch.
     */
    private BillingService startService() throws Exception {
        Game.start();
        return new BillingService(Velsavio.getActivity(),
                (result, purchases) -> events.add("updated " + result.getResponseCode() + " " + purchases));
    }

    @Test
    public void requestsMadeBeforeTheConnectionWaitAndRunOnce() throws Exception {
        BillingService service = startService();

        service.executeServiceRequest(() -> events.add("first"), () -> events.add("first failed"));
        service.executeServiceRequest(() -> events.add("second"), () -> events.add("second failed"));
        // Nothing has run yet, because the connection completes only once frames run.
        assertEquals(List.of(), events);

        // Connecting replays the held requests in the order they were made, each exactly once.
        Game.runFrames();
        assertEquals(List.of("first", "second"), events);
        // Once connected, a request runs inside the call itself, so the list grows before any
        // frame is run.
        service.executeServiceRequest(() -> events.add("third"), () -> events.add("third failed"));
        assertEquals(List.of("first", "second", "third"), events);
    }

    @Test
    public void productDetailsComeBackForTheIdsAsked() throws Exception {
        BillingService service = startService();

        // The listener is handed the service's own product map, so the answers land where
        // GetProducts reads them.
        service.queryProductDetailsAsync(List.of("gems_10", "gems_50"), "inapp", new ProductListener(service.GetProducts()));
        Game.runFrames();

        assertEquals(Set.of("gems_10", "gems_50"), service.GetProducts().keySet());
        assertEquals("gems_10", service.GetProducts().get("gems_10").getProductId());
        assertEquals("gems_50", service.GetProducts().get("gems_50").getProductId());
    }

    @Test
    public void theStandInAnswersUnpaid() throws Exception {
        BillingService service = startService();
        // Frames run first so the client is connected, and the requests below run at once instead
        // of being held.
        Game.runFrames();

        service.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("inapp").build(),
                (result, purchases) -> events.add("purchases " + result.getResponseCode() + " " + purchases));
        service.queryPurchaseHistoryAsync(QueryPurchaseHistoryParams.newBuilder().setProductType("inapp").build(),
                (HistoryListener) (result, records) -> events.add("history " + result.getResponseCode() + " " + records));
        // The launch answers OK synchronously, so its entry comes first. The cancelled outcome
        // arrives later through the purchases-updated listener, with null purchases.
        events.add("launched " + service.launchBillingFlow(Velsavio.getActivity(), BillingFlowParams.newBuilder().build()).getResponseCode());
        service.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken("token-1").build(),
                (result, token) -> events.add("consumed " + result.getResponseCode() + " " + token));
        service.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken("token-1").build(),
                result -> events.add("acknowledged " + result.getResponseCode()));
        Game.runFrames();

        // Both queries answer OK with empty lists. Consume and acknowledge answer ITEM_NOT_OWNED
        // for token-1.
        assertEquals(List.of("launched " + BillingClient.BillingResponseCode.OK,
                "purchases 0 []", "history 0 []",
                "updated " + BillingClient.BillingResponseCode.USER_CANCELED + " null",
                "consumed " + BillingClient.BillingResponseCode.ITEM_NOT_OWNED + " token-1",
                "acknowledged " + BillingClient.BillingResponseCode.ITEM_NOT_OWNED), events);
    }
}
