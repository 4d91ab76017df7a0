/*
 * Stand-in for the IronSource SDK: the integration check, which the stand-in only logs.
 */
package com.ironsource.mediationsdk.integration;

import android.app.Activity;
import android.util.Log;

public class IntegrationHelper {
    public static void validateIntegration(Activity activity) {
        Log.i("IronSourceSDK", "validateIntegration()");
    }
}
