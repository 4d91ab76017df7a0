/*
 * Wraps a Google Play BillingClient and keeps track of whether it is connected. The constructor
 * builds the client with pending purchases enabled and the given purchase listener, then starts a
 * first connection. executeServiceRequest runs a request at once when the client is connected and
 * ready. Otherwise it starts a connection, or queues the request behind an attempt already in
 * flight, and runs its success or failure callback when setup finishes. The remaining methods hand
 * their parameters straight to the client. The product-details query first records the requested
 * ids on its listener.
 */
package com.velsavio.inapppurchases.providers.google;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchaseHistoryParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * The BillingService class manages communication with the GooglePlay server.
 */
public class BillingService {

    private static final String LOG_DOMAIN = "BillingService";

    /**
     * Built once in the constructor; every wrapper method calls this same client.
     */
    private BillingClient _billingClient;

    /**
     * Set true only by a successful setup and set false by a disconnect; executeServiceRequest
     * also checks isReady before trusting it.
     */
    private boolean _isServiceConnected = false;
    /**
     * True from the moment startConnection is called until setup finishes; while true, further
     * connection requests queue instead of starting a second attempt.
     */
    private boolean _isServiceConnecting = false;

    /**
     * Returned by reference from GetProducts, so callers share this map rather than a copy.
     */
    private HashMap<String, ProductDetails> _products = new HashMap<>();

    /**
     * Holds callbacks from requests made while an attempt was in flight; emptied after every setup
     * result.
     */
    private ArrayList<ExecutionCallback> _waitingCallbacks = new ArrayList<>();

    /**
     * Description of the success and failure callbacks passed to startServiceConnection()
     */
    private class ExecutionCallback {

        /**
         * Either runnable may be null; null entries are skipped when the attempt finishes.
         */
        public Runnable executeOnSuccess;
        public Runnable executeOnFailure;

        ExecutionCallback(Runnable executeOnSuccess, Runnable executeOnFailure) {
            this.executeOnSuccess = executeOnSuccess;
            this.executeOnFailure = executeOnFailure;
        }
    }

    public BillingService(Context context, PurchasesUpdatedListener purchaseUpdatedListener) {
        _billingClient = BillingClient.newBuilder(context).enablePendingPurchases().setListener(purchaseUpdatedListener).build();

        // No callbacks are given, so this attempt only sets the flags; requests made before it
        // finishes are queued and run with its result.
        startServiceConnection(null, null);
    }

    /**
     * Launch the purchase flow. Wrapper for BillingClient.launchBillingFlow()
     *
     * @param activity
     * @param billingFlowParams
     * @return
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams billingFlowParams) {
        // The wrappers do not check the connection state; callers needing a connection can go
        // through executeServiceRequest.
        return _billingClient.launchBillingFlow(activity, billingFlowParams);
    }

    /**
     * Consume a purchased product. Wrapper for BillingClient.consumeAsync()
     *
     * @param consumeParams
     * @param listener
     */
    public void consumeAsync(ConsumeParams consumeParams, ConsumeResponseListener listener) {
        _billingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * Acknowledge a purchased product. Wrapper for BillingClient.acknowledgePurchase()
     *
     * @param acknowledgePurchaseParams
     * @param listener
     */
    public void acknowledgePurchase(AcknowledgePurchaseParams acknowledgePurchaseParams, AcknowledgePurchaseResponseListener listener) {
        _billingClient.acknowledgePurchase(acknowledgePurchaseParams, listener);
    }

    /**
     * Query purchase history. Wrapper for BillingClient.queryPurchaseHistoryAsync()
     *
     * @param queryPurchaseHistoryParams
     * @param historyListener
     */
    public void queryPurchaseHistoryAsync(QueryPurchaseHistoryParams queryPurchaseHistoryParams, final HistoryListener historyListener) {
        _billingClient.queryPurchaseHistoryAsync(queryPurchaseHistoryParams, historyListener);
    }

    /**
     * Query purchases. Wrapper for BillingClient.queryPurchasesAsync()
     *
     * @param queryPurchasesParams
     * @param purchasesResponseListener
     */
    public void queryPurchasesAsync(QueryPurchasesParams queryPurchasesParams, PurchasesResponseListener purchasesResponseListener) {
        _billingClient.queryPurchasesAsync(queryPurchasesParams, purchasesResponseListener);
    }


    /**
     * Connect to the billing service, execute the success or failure callbacks accordingly.
     * If we are already attempting to connect, we queue the callbacks and all of them will be called
     * when the connection attempt finishes.
     *
     * @param executeOnSuccess
     * @param executeOnFail
     */
    private void startServiceConnection(final Runnable executeOnSuccess, final Runnable executeOnFail) {
        // Example: request A starts an attempt and request B arrives before setup finishes; B is
        // queued here, and when setup succeeds A's success runs, then B's.
        if (_isServiceConnecting) {
            _waitingCallbacks.add(new ExecutionCallback(executeOnSuccess, executeOnFail));
            return;
        }

        // Set before startConnection so that any call arriving before the result is queued rather
        // than starting a second connection.
        _isServiceConnecting = true;

        _billingClient.startConnection(new BillingClientStateListener() {
            /**
             * Called when connection setup is complete.
             * @param billingResult
             */
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // We are no longer connecting
                _isServiceConnecting = false;
                // Did the connection request succeed?
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // We are connected
                    _isServiceConnected = true;

                    // The caller that started the attempt runs first, then the queued callbacks in
                    // arrival order.
                    if (executeOnSuccess != null) {
                        executeOnSuccess.run();
                    }

                    for (ExecutionCallback callback : _waitingCallbacks) {
                        if (callback.executeOnSuccess != null) {
                            callback.executeOnSuccess.run();
                        }
                    }

                } else {
                    // On failure every waiter, including the initiator, gets its failure callback;
                    // none are kept for a retry.
                    if (executeOnFail != null) {
                        executeOnFail.run();
                    }

                    for (ExecutionCallback callback : _waitingCallbacks) {
                        if (callback.executeOnFailure != null) {
                            callback.executeOnFailure.run();
                        }
                    }
                }

                // Clearing after both branches means each queued callback runs exactly once, and
                // the next attempt starts with an empty queue.
                _waitingCallbacks.clear();
            }

            /**
             * Called when connection is lost.
             */
            @Override
            public void onBillingServiceDisconnected() {
                // Only the connected flag is dropped; no reconnect starts here, so the next
                // executeServiceRequest starts one.
                _isServiceConnected = false;
            }
        });
    }

    /**
     * Attempt to launch a service request. If a service connection is needed, we launch it, and execute the provided
     * success callback upon reconnection. If a connection attempt failed, we execute the executeOnFail callback.
     *
     * @param executeOnSuccess
     * @param executeOnFail
     */
    public void executeServiceRequest(Runnable executeOnSuccess, Runnable executeOnFail) {
        // When already connected the success runnable runs synchronously on the caller's thread,
        // and the failure runnable is never used.
        if (_isServiceConnected && _billingClient.isReady()) {
            executeOnSuccess.run();
        } else {
            startServiceConnection(executeOnSuccess, executeOnFail);
        }
    }

    /**
     * Request product details from the GooglePlay server.
     *
     * @param skuIDs
     * @param skuType
     */
    public void queryProductDetailsAsync(final List<String> skuIDs, final String skuType, final ProductListener productListener) {
        // The ids are stored on the listener before the query is sent, so they are set before any
        // response can arrive.
        productListener.setCurrentRequestProducts(skuIDs);

        List<QueryProductDetailsParams.Product> products = new LinkedList<>();
        // One Product entry per id, all with the same product type; the order of skuIDs is kept.
        for (String sku : skuIDs) {
            products.add(QueryProductDetailsParams.Product.newBuilder()
                                                          .setProductId(sku)
                                                          .setProductType(skuType)
                                                          .build());
        }

        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                                         .setProductList(products)
                                         .build();

        // Goes to the client directly without checking the connection; the listener receives the
        // result.
        _billingClient.queryProductDetailsAsync(queryProductDetailsParams, productListener);
    }

    /**
     * Returns the current set of ProductDetails objects.
     *
     * @return the _products set.
     */
    public HashMap<String, ProductDetails> GetProducts() {
        return _products;
    }
}
