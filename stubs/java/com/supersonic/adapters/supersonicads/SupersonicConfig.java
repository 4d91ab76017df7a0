/*
 * Stand-in for the Supersonic SDK: the offerwall's settings, kept for the next init or show.
 */
package com.supersonic.adapters.supersonicads;

import java.util.Map;

public class SupersonicConfig {
    private static final SupersonicConfig configObj = new SupersonicConfig();

    private Map<String, String> offerwallCustomParams;
    private boolean clientSideCallbacks;

    public static SupersonicConfig getConfigObj() {
        return configObj;
    }

    public Map<String, String> getOfferwallCustomParams() {
        return offerwallCustomParams;
    }

    public void setOfferwallCustomParams(Map<String, String> params) {
        offerwallCustomParams = params;
    }

    public boolean getClientSideCallbacks() {
        return clientSideCallbacks;
    }

    public void setClientSideCallbacks(boolean clientSideCallbacks) {
        this.clientSideCallbacks = clientSideCallbacks;
    }
}
