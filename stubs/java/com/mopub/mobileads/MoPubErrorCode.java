/*
 * Stand-in for the MoPub SDK: why a load or a show failed.
 */
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL,
    VIDEO_NOT_AVAILABLE,
}
