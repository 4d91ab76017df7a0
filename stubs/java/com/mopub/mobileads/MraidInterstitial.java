/*
 * Stand-in for the MoPub SDK: MoPub's own interstitials, the only network the stand-in serves.
 */
package com.mopub.mobileads;

class MraidInterstitial extends CustomEventInterstitial {
}
