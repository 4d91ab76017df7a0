/*
 * Stand-in for Google Mobile Ads: the AdMob network, the key of its extras in a request.
 */
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
