/*
 * When socket-broker mode is on, init queues a main-thread native call carrying the shared global
 * ID, then has the caller's callback add an automation label. generateGlobalId replaces that ID
 * with a fresh random UUID.
 */
package com.velsavio.scriptsystem;

import com.velsavio.framework.Velsavio;
import com.velsavio.framework.ThreadingContext;

import java.util.UUID;

public class ScriptSystem {
    // Log tag
    public static final String LOG_TAG = "ScriptSystem";
    protected static boolean mUSE_SOCKET_BROKER = false;

    private static String globalID = "";

    public static void init(final ScriptSystemInterface ssi) {
        if (useSocketBroker()) {
            triggerGlobalIdJNICall();
            ssi.addAutomationLabel();
        }
    }

    public static boolean useSocketBroker() {
        return mUSE_SOCKET_BROKER;
    }

    public static String generateGlobalId() {
        globalID = UUID.randomUUID().toString();
        return globalID;
    }

    public static void triggerGlobalIdJNICall() {
        Velsavio.queueEvent(ThreadingContext.Main, new Runnable() {
            @Override
            public void run() {
                // globalID is read when this task runs, not when it is queued, so a
                // generateGlobalId call made in between still changes what is sent.
                setGlobalIdJNI(globalID);
            }
        });
    }

    private static native void setGlobalIdJNI(String globalId);
}
