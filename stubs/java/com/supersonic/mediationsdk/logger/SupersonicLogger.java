/*
 * Stand-in for the Supersonic SDK: where a log line comes from.
 */
package com.supersonic.mediationsdk.logger;

public class SupersonicLogger {
    public enum SupersonicTag {
        API,
    }
}
