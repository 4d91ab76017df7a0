/*
 * Stand-in for the old AdColony SDK: a rewarded video for a zone. Shown while the zone has an ad,
 * it starts, rewards and finishes; otherwise the attempt just finishes.
 */
package com.jirbo.adcolony;

public class AdColonyV4VCAd extends AdColonyAd {
    private final String zoneId;
    private AdColonyAdListener listener;

    public AdColonyV4VCAd(String zoneId) {
        this.zoneId = zoneId;
    }

    public AdColonyV4VCAd withListener(AdColonyAdListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        final boolean available = AdColony.isAvailable(zoneId);
        AdColony.post(new Runnable() {
            @Override public void run() {
                if (available) {
                    listener.onAdColonyAdStarted(AdColonyV4VCAd.this);
                    AdColony.reward(new AdColonyV4VCReward(true, 1));
                }
                listener.onAdColonyAdAttemptFinished(AdColonyV4VCAd.this);
            }
        });
    }
}
