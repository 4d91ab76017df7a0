/*
 * Stand-in for Google Play Billing: a purchase; none is ever made, since the stand-in answers unpaid.
 */
package com.android.billingclient.api;

public class Purchase {
}
