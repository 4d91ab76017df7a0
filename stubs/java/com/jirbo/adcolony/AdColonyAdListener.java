/*
 * Stand-in for the old AdColony SDK: told when a shown ad starts and when the attempt ends.
 */
package com.jirbo.adcolony;

public interface AdColonyAdListener {
    void onAdColonyAdStarted(AdColonyAd ad);
    void onAdColonyAdAttemptFinished(AdColonyAd ad);
}
