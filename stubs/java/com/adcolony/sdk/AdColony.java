/*
 * Stand-in for the AdColony SDK: it keeps the app's options and writes each change to the log
 * under the tag "AdColony".
 */
package com.adcolony.sdk;

import android.util.Log;

public class AdColony {
    private static AdColonyAppOptions appOptions;

    public static boolean setAppOptions(AdColonyAppOptions options) {
        appOptions = options;
        Log.i("AdColony", "setAppOptions(" + options + ")");
        return true;
    }
}
