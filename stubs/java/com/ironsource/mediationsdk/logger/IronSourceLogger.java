/*
 * Stand-in for the IronSource SDK: where a log line comes from.
 */
package com.ironsource.mediationsdk.logger;

public class IronSourceLogger {
    public enum IronSourceTag {
        API,
    }
}
