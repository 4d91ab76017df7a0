/*
 * Keeps loaded ads by placement until they are shown. Several ads may wait under one placement;
 * they are taken in the order they were stored. SDK, UI and game threads use it at once, so every
 * member is synchronized.
 */
package com.velsavio.ads;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

public class AdCache<T> {
    private final Map<String, Deque<T>> ads = new HashMap<>();

    public synchronized void storeAd(String placementId, T ad) {
        Deque<T> placementAds = ads.get(placementId);
        if (placementAds == null) {
            placementAds = new ArrayDeque<>();
            ads.put(placementId, placementAds);
        }
        placementAds.addLast(ad);
    }

    /**
     * Removes and returns the oldest ad stored under the placement, or null when there is none.
     */
    public synchronized T popAd(String placementId) {
        Deque<T> placementAds = ads.get(placementId);
        return placementAds == null ? null : placementAds.pollFirst();
    }

    public synchronized boolean hasAds(String placementId) {
        Deque<T> placementAds = ads.get(placementId);
        return placementAds != null && !placementAds.isEmpty();
    }

    /**
     * Removes that one ad only, such as one that expired.
     */
    public synchronized boolean removeAd(String placementId, T ad) {
        Deque<T> placementAds = ads.get(placementId);
        return placementAds != null && placementAds.remove(ad);
    }
}
