/*
 * Stand-in for the MoPub SDK: MoPub's own rewarded videos, the only network the stand-in serves.
 */
package com.mopub.mobileads;

class MoPubRewardedVideo extends CustomEventRewardedVideo {
}
