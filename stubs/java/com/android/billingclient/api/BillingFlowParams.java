/*
 * Stand-in for Google Play Billing: what a purchase flow is for.
 */
package com.android.billingclient.api;

public class BillingFlowParams {
    private BillingFlowParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        public BillingFlowParams build() {
            return new BillingFlowParams();
        }
    }
}
