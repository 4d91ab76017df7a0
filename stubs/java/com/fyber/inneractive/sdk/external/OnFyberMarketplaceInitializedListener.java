/*
 * Stand-in for the Fyber Marketplace (DigitalTurbine) SDK: told how initialising went.
 */
package com.fyber.inneractive.sdk.external;

public interface OnFyberMarketplaceInitializedListener {
    enum FyberInitStatus {
        SUCCESSFULLY,
        INVALID_APP_ID,
        FAILED,
        FAILED_NO_KITS_DETECTED,
    }

    void onFyberMarketplaceInitialized(FyberInitStatus status);
}
