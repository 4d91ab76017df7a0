/*
 * Stand-in for Google Mobile Ads: an ad request and the extras each network gets with it.
 */
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.Map;
import java.util.TreeMap;

public class AdRequest {
    private final Map<String, Bundle> networkExtras;

    private AdRequest(Map<String, Bundle> networkExtras) {
        this.networkExtras = networkExtras;
    }

    /**
     * The extras by network, each as its sorted key=value pairs, as the stand-in logs them.
     */
    @Override
    public String toString() {
        Map<String, Map<String, Object>> extras = new TreeMap<>();
        for (Map.Entry<String, Bundle> entry : networkExtras.entrySet()) {
            Map<String, Object> values = new TreeMap<>();
            for (String key : entry.getValue().keySet()) values.put(key, entry.getValue().get(key));
            extras.put(entry.getKey(), values);
        }
        return extras.toString();
    }

    public static class Builder {
        private final Map<String, Bundle> networkExtras = new TreeMap<>();

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            networkExtras.put(adapterClass.getSimpleName(), extras);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(networkExtras);
        }
    }
}
