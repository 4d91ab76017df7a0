/*
 * Static access to the running activity, for code that is not handed it.
 */
package com.velsavio.framework;

import android.app.Activity;

public class Velsavio {
    /**
     * Set only by VelsavioAndroidActivity.onCreate, so the activity created last replaces any
     * earlier one. Until then it is null, and queueEvent, addListener and removeListener throw
     * NullPointerException.
     */
    private static VelsavioAndroidActivity activity;

    static void setActivity(VelsavioAndroidActivity current) {
        activity = current;
    }

    public static Activity getActivity() {
        return activity;
    }

    /**
     * Runs r through the activity stored last.
     */
    public static void queueEvent(ThreadingContext context, Runnable r) {
        activity.queueEvent(context, r);
    }

    public static void addListener(AbstractActivityListener listener) {
        activity.addListener(listener);
    }

    public static void removeListener(AbstractActivityListener listener) {
        activity.removeListener(listener);
    }
}
