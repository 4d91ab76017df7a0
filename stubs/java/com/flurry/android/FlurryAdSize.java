/*
 * Stand-in for the Flurry SDK: how an ad is laid out.
 */
package com.flurry.android;

public enum FlurryAdSize {
    FULLSCREEN,
}
