/*
 * Stand-in for the Flurry SDK: the kind of ad about to be shown.
 */
package com.flurry.android;

public enum FlurryAdType {
    VIDEO_TAKEOVER,
}
