/*
 * Stand-in for the Fyber SDK: the integration test suite, which the stand-in only logs.
 */
package com.fyber.utils.testsuite;

import android.app.Activity;
import android.util.Log;

public class IntegrationAnalyzer {
    public static void showTestSuite(Activity activity) {
        Log.i("Fyber", "showTestSuite()");
    }
}
