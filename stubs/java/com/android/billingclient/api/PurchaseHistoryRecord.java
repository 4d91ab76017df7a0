/*
 * Stand-in for Google Play Billing: a past purchase; there are none, since the stand-in answers unpaid.
 */
package com.android.billingclient.api;

public class PurchaseHistoryRecord {
}
