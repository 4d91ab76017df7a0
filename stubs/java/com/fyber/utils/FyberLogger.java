/*
 * Stand-in for the Fyber SDK: whether it logs.
 */
package com.fyber.utils;

public class FyberLogger {
    private static boolean enabled;

    public static boolean enableLogging(boolean enable) {
        enabled = enable;
        return enabled;
    }
}
