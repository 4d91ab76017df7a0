/*
 * Stand-in for the Supersonic SDK: receives the SDK's log lines.
 */
package com.supersonic.mediationsdk.logger;

public interface LogListener {
    void onLog(SupersonicLogger.SupersonicTag tag, String message, int level);
}
