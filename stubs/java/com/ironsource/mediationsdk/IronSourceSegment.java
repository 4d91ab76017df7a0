/*
 * Stand-in for the IronSource SDK: the user segment and its custom values.
 */
package com.ironsource.mediationsdk;

import java.util.Map;
import java.util.TreeMap;

public class IronSourceSegment {
    private String segmentName;
    private final Map<String, String> customs = new TreeMap<>();

    public void setSegmentName(String segmentName) {
        this.segmentName = segmentName;
    }

    public void setCustom(String key, String value) {
        customs.put(key, value);
    }

    @Override
    public String toString() {
        return segmentName + " " + customs;
    }
}
