/*
 * Starts the MoPub SDK for the game and tells the MoPub wrappers whether it has finished starting.
 */
package com.velsavio.ads;

import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.velsavio.framework.ThreadingContext;
import com.velsavio.framework.Velsavio;

public class MoPubWrapper {
    private static volatile boolean initialized = false;

    /**
     * Starts the SDK on the UI thread with any of the game's ad units; true means the start was
     * queued, and isInitialized turns true once it has finished.
     */
    public static boolean initialize(final String adUnitId) {
        Velsavio.queueEvent(ThreadingContext.AndroidUi, new Runnable() {
            @Override
            public void run() {
                MoPub.initializeSdk(Velsavio.getActivity(), new SdkConfiguration.Builder(adUnitId).build(), new SdkInitializationListener() {
                    @Override
                    public void onInitializationFinished() {
                        initialized = true;
                    }
                });
            }
        });
        return true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
