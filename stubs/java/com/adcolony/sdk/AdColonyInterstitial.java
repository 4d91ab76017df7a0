/*
 * Stand-in for the AdColony SDK: a filled ad for a zone, shown once.
 */
package com.adcolony.sdk;

public class AdColonyInterstitial {
    private final String zoneId;
    private final AdColonyInterstitialListener listener;
    private boolean used;

    AdColonyInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        this.zoneId = zoneId;
        this.listener = listener;
    }

    public String getZoneID() {
        return zoneId;
    }

    /**
     * Always false in this stub, whereas a real AdColony ad can expire after it is filled.
     */
    public boolean isExpired() {
        return false;
    }

    public boolean show() {
        if (used) return false;
        used = true;
        AdColony.post(new Runnable() {
            @Override public void run() {
                listener.onOpened(AdColonyInterstitial.this);
                AdColonyRewardListener rewardListener = AdColony.rewardListener();
                if (rewardListener != null && rewardListener == listener) {
                    rewardListener.onReward(new AdColonyReward(zoneId, "Reward", 1));
                }
                listener.onClosed(AdColonyInterstitial.this);
            }
        });
        return true;
    }

    public boolean destroy() {
        used = true;
        return true;
    }
}
