/*
 * Stand-in for the AdColony SDK: the reward an ad gives in its zone.
 */
package com.adcolony.sdk;

public class AdColonyReward {
    private final String zoneId;
    private final String rewardName;
    private final int rewardAmount;

    AdColonyReward(String zoneId, String rewardName, int rewardAmount) {
        this.zoneId = zoneId;
        this.rewardName = rewardName;
        this.rewardAmount = rewardAmount;
    }

    public String getZoneID() {
        return zoneId;
    }

    public String getRewardName() {
        return rewardName;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }

    /** Every ad the stand-in shows plays to the end, so its reward is earned. */
    public boolean success() {
        return true;
    }
}
