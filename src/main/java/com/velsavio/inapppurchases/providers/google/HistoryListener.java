/*
 * Receives the purchase history that BillingService.queryPurchaseHistoryAsync asks for; the store
 * code that makes the query implements it.
 */
package com.velsavio.inapppurchases.providers.google;

import com.android.billingclient.api.PurchaseHistoryResponseListener;

public interface HistoryListener extends PurchaseHistoryResponseListener {
}
