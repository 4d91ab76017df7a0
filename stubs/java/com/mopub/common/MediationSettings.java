/*
 * Stand-in for the MoPub SDK: settings for a mediated network.
 */
package com.mopub.common;

public interface MediationSettings {
}
