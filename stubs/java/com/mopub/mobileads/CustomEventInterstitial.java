/*
 * Stand-in for the MoPub SDK: the network adapter that serves an interstitial.
 */
package com.mopub.mobileads;

public abstract class CustomEventInterstitial {
}
