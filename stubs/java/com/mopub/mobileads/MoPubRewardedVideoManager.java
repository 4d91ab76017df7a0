/*
 * Stand-in for the MoPub SDK: keeps the rewarded videos loaded for each ad unit, and the network
 * adapter that served each.
 */
package com.mopub.mobileads;

import android.location.Location;

import java.util.HashMap;
import java.util.Map;

public class MoPubRewardedVideoManager {
    private static final MoPubRewardedVideoManager sInstance = new MoPubRewardedVideoManager();

    private final RewardedAdData mRewardedAdData = new RewardedAdData();

    static RewardedAdData adData() {
        return sInstance.mRewardedAdData;
    }

    public static class RequestParameters {
        final String keywords;
        final String customerId;

        /**
         * Unlike MoPub's RequestParameters, which keeps all four values for the ad request, this
         * stub drops userDataKeywords and location.
         */
        public RequestParameters(String keywords, String userDataKeywords, Location location, String customerId) {
            this.keywords = keywords;
            this.customerId = customerId;
        }
    }

    static class RewardedAdData {
        private final Map<String, CustomEventRewardedVideo> customEvents = new HashMap<>();
        private final Map<String, Boolean> available = new HashMap<>();

        synchronized CustomEventRewardedVideo getCustomEvent(String adUnitId) {
            return customEvents.get(adUnitId);
        }

        synchronized void loaded(String adUnitId) {
            customEvents.put(adUnitId, new MoPubRewardedVideo());
            available.put(adUnitId, true);
        }

        synchronized boolean take(String adUnitId) {
            return Boolean.TRUE.equals(available.put(adUnitId, false));
        }

        synchronized boolean isAvailable(String adUnitId) {
            return Boolean.TRUE.equals(available.get(adUnitId));
        }
    }
}
