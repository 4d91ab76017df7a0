/*
 * Sets up IronSource mediation once per process: optionally builds a named segment from up to five
 * custom key/value pairs, then queues SDK start-up on the Android UI thread. That queued task
 * inits the rewarded video, interstitial and banner units, registers a lifecycle listener that
 * forwards resume and pause to IronSource, calls the native initialized callback and, in
 * debuggable builds only, runs the integration check. The `initialized` flag is shared by
 * `initialize` and `sdkInitialized` and turns true on the first call, before the queued task has
 * run. The other static methods pass user id, consent, CCPA and logging settings straight to the
 * SDK.
 */
package com.velsavio.ads.ironsource;

import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceSegment;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceLogger;
import com.ironsource.mediationsdk.logger.LogListener;
import com.velsavio.framework.AbstractActivityListener;
import com.velsavio.framework.Velsavio;
import com.velsavio.framework.ThreadingContext;

import java.util.HashMap;
import java.util.Map;

public class IronSourceWrapper
{
    private static boolean initialized = false;

    private static IronSourceLogListener logListener = null;

    /**
     * Repeat calls return true at once and do nothing else. `segment` must not be null;
     * `customValues` is read only when `segment` is non-empty, and must then be non-null.
     */
    public static synchronized boolean initialize(final String appKey, String segment, HashMap<String, String> customValues)
    {
        if (initialized)
            return true;
        initialized = true;

        if (!segment.isEmpty()) {

            IronSourceSegment ironSourceSegment = new IronSourceSegment();
            ironSourceSegment.setSegmentName(segment);

            // Countdown of the segment slots still free. The counter drops before the check, so
            // entries one to five bring it from 4 down to 0 and are applied, and a sixth brings it
            // to -1, which logs and stops. Which five are kept follows HashMap iteration order.
            int entries = 5;

            for (Map.Entry<String, String> entry : customValues.entrySet()) {
                if (--entries < 0) {
                    Log.e("IronSource",  "IronSource only supports 5 custom values per segment!");
                    break;
                }
                ironSourceSegment.setCustom(entry.getKey(), entry.getValue());
            }

            IronSource.setSegment(ironSourceSegment);
        }

        // The return value does not report start-up, since this work runs later on the UI thread.
        Velsavio.queueEvent(ThreadingContext.AndroidUi, new Runnable() {
            @Override
            public void run() {
                IronSource.init(Velsavio.getActivity(), appKey, IronSource.AD_UNIT.REWARDED_VIDEO);
                IronSource.init(Velsavio.getActivity(), appKey, IronSource.AD_UNIT.INTERSTITIAL);
                IronSource.init(Velsavio.getActivity(), appKey, IronSource.AD_UNIT.BANNER);

                IronSourceActivityListener listener = new IronSourceActivityListener();
                Velsavio.addListener(listener);
                // Called by hand so that IronSource gets start and resume for the activity already
                // on screen, without waiting for the next lifecycle event.
                listener.onStart();
                listener.onResume();

                callSDKInitializedCallback();

                // Integration validation only runs when the app is built with the debuggable flag.
                int flags = Velsavio.getActivity().getApplication().getApplicationInfo().flags;
                if ((flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
                    IntegrationHelper.validateIntegration(Velsavio.getActivity());
            }
        });

        return true;
    }

    public static void setUserId(String userId)
    {
        IronSource.setDynamicUserId(userId);
    }

    public static boolean sdkInitialized() {
        return initialized;
    }

    public static void setLoggingDebug(boolean flag)
    {
        // The listener is installed at most once, and passing false removes it.
        if (flag && logListener == null)
            IronSource.setLogListener(logListener = new IronSourceLogListener());
        else if (!flag && logListener != null)
            IronSource.setLogListener(logListener = null);
    }

    /**
     * Writes each SDK message to logcat at debug level as "level - message"; the tag argument is
     * not used.
     */
    private static class IronSourceLogListener implements LogListener
    {
        @Override
        public void onLog(IronSourceLogger.IronSourceTag ironSourceTag, String message, int level) {
            Log.d("IronSource", level + " - " + message);
        }
    }

    public static void setGDPRDataProtectionPolicy(boolean acceptsLDUPrivacy)
    {
        IronSource.setConsent(acceptsLDUPrivacy);
    }

    public static void setCCPADataProtectionPolicy(boolean doNotSell)
    {
        // Sent as the metadata key "do_not_sell" with the string "true" or "false", not as a
        // boolean.
        IronSource.setMetaData("do_not_sell", doNotSell ? "true" : "false");
    }

    private static class IronSourceActivityListener extends AbstractActivityListener {

        /**
         * Makes sure IronSource.onResume is not called twice without an onPause in between. For
         * example, the manual onResume at start-up sets it, so a framework resume that follows is
         * dropped; the next onPause clears it again.
         */
        private boolean ignoreNextResume = false;

        @Override
        public void onResume() {
            if (!ignoreNextResume)
            {
                ignoreNextResume = true;
                IronSource.onResume(Velsavio.getActivity());
            }
        }

        @Override
        public void onPause() {
            ignoreNextResume = false;
            IronSource.onPause(Velsavio.getActivity());
        }
    }

    /**
     * Native method, invoked on the UI thread after the three init calls and listener
     * registration.
     */
    private static native void callSDKInitializedCallback();
}
