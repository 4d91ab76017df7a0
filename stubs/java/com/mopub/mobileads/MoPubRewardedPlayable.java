/*
 * Stand-in for the MoPub SDK: MoPub's own playable rewarded ads.
 */
package com.mopub.mobileads;

public class MoPubRewardedPlayable {
}
