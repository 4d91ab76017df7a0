/*
 * Stand-in for the Fyber SDK: the player's GDPR consent, kept and written to the log.
 */
package com.fyber.user;

import android.content.Context;
import android.util.Log;

public class User {
    private static Boolean gdprConsent;

    public static void setGdprConsent(boolean consent, Context context) {
        gdprConsent = consent;
        Log.i("Fyber", "setGdprConsent(" + consent + ")");
    }
}
