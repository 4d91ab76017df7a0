/*
 * Stand-in for the old AdColony SDK: told when a zone's ad availability changes.
 */
package com.jirbo.adcolony;

public interface AdColonyAdAvailabilityListener {
    void onAdColonyAdAvailabilityChange(boolean available, String zoneId);
}
