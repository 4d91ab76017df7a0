/*
 * Stand-in for the Facebook Audience Network SDK: the data processing options, kept and written
 * to the log under the tag "AudienceNetwork".
 */
package com.facebook.ads;

import android.util.Log;

import java.util.Arrays;

public class AdSettings {
    private static String[] dataProcessingOptions;

    public static void setDataProcessingOptions(String[] options) {
        dataProcessingOptions = options;
        Log.i("AudienceNetwork", "setDataProcessingOptions(" + Arrays.toString(options) + ")");
    }

    public static void setDataProcessingOptions(String[] options, int country, int state) {
        dataProcessingOptions = options;
        Log.i("AudienceNetwork", "setDataProcessingOptions(" + Arrays.toString(options) + ", " + country + ", " + state + ")");
    }
}
