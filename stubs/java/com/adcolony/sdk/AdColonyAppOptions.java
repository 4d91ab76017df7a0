/*
 * Stand-in for the AdColony SDK: the app's options, here its privacy frameworks and consents and
 * the user id.
 */
package com.adcolony.sdk;

import java.util.Map;
import java.util.TreeMap;

public class AdColonyAppOptions {
    private final Map<String, Object> options = new TreeMap<>();

    public AdColonyAppOptions setPrivacyFrameworkRequired(String framework, boolean required) {
        options.put(framework + ".required", required);
        return this;
    }

    public AdColonyAppOptions setPrivacyConsentString(String framework, String consent) {
        options.put(framework + ".consent", consent);
        return this;
    }

    public AdColonyAppOptions setUserID(String userId) {
        options.put("userId", userId);
        return this;
    }

    @Override
    public String toString() {
        return options.toString();
    }
}
