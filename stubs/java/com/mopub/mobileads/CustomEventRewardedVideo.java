/*
 * Stand-in for the MoPub SDK: the network adapter that serves a rewarded video.
 */
package com.mopub.mobileads;

public abstract class CustomEventRewardedVideo {
}
