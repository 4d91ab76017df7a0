/*
 * Stand-in for Google Mobile Ads: the state of each network once the SDK has started.
 */
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
