/*
 * Stand-in for the Tapjoy SDK: it keeps the activity that its ads show on.
 */
package com.tapjoy;

import android.app.Activity;

public class Tapjoy {
    private static Activity activity;

    public static void setActivity(Activity activity) {
        Tapjoy.activity = activity;
    }
}
