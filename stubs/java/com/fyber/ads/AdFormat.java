/*
 * Stand-in for the Fyber SDK: the kinds of ad.
 */
package com.fyber.ads;

public enum AdFormat {
    REWARDED_VIDEO,
}
