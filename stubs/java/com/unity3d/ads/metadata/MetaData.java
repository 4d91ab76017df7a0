/*
 * Stand-in for the Unity Ads SDK: metadata that takes effect when committed; each commit is
 * written to the log under the tag "UnityAds".
 */
package com.unity3d.ads.metadata;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class MetaData {
    private final Map<String, Object> values = new TreeMap<>();

    public MetaData(Context context) {
    }

    public boolean set(String key, Object value) {
        values.put(key, value);
        return true;
    }

    public void commit() {
        Log.i("UnityAds", "MetaData.commit(" + values + ")");
    }
}
