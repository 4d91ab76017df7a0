/*
 * Stand-in for the Tapjoy SDK: the player's privacy settings, kept and written to the log under
 * the tag "Tapjoy".
 */
package com.tapjoy;

import android.util.Log;

public class TJPrivacyPolicy {
    private boolean subjectToGDPR;
    private String userConsent;
    private String usPrivacy;

    public void setSubjectToGDPR(boolean subject) {
        subjectToGDPR = subject;
        Log.i("Tapjoy", "setSubjectToGDPR(" + subject + ")");
    }

    public void setUserConsent(String consent) {
        userConsent = consent;
        Log.i("Tapjoy", "setUserConsent(" + consent + ")");
    }

    public void setUSPrivacy(String privacy) {
        usPrivacy = privacy;
        Log.i("Tapjoy", "setUSPrivacy(" + privacy + ")");
    }
}
