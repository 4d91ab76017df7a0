/*
 * Stand-in for the Supersonic SDK's offerwall. Initialising succeeds for any app key that is not
 * empty and fails otherwise; each init is written to the log under the tag "Supersonic" with the
 * custom parameters it carries. Shown after a successful init, the offerwall opens and closes;
 * shown before, it fails. Credits arrive only when grantCredits is called, as the offerwall's
 * server would on a completed offer. Callbacks are posted to the main looper.
 */
package com.supersonic.mediationsdk.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.supersonic.adapters.supersonicads.SupersonicConfig;
import com.supersonic.mediationsdk.logger.LogListener;
import com.supersonic.mediationsdk.logger.SupersonicError;

import java.util.TreeMap;

public class Supersonic {
    private LogListener logListener;
    private OfferwallListener offerwallListener;
    private boolean offerwallInitialized;
    private int totalCredits;

    Supersonic() {
    }

    private void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public void setLogListener(LogListener listener) {
        logListener = listener;
    }

    public void setOfferwallListener(OfferwallListener listener) {
        offerwallListener = listener;
    }

    public void initOfferwall(Activity activity, final String appKey, String userId) {
        SupersonicConfig config = SupersonicConfig.getConfigObj();
        Log.i("Supersonic", "initOfferwall(" + appKey + ", " + userId + ", "
                + (config.getOfferwallCustomParams() == null ? null : new TreeMap<>(config.getOfferwallCustomParams()))
                + ", clientSideCallbacks=" + config.getClientSideCallbacks() + ")");
        post(new Runnable() {
            @Override public void run() {
                offerwallInitialized = appKey != null && !appKey.isEmpty();
                if (offerwallInitialized) {
                    offerwallListener.onOfferwallInitSuccess();
                } else {
                    offerwallListener.onOfferwallInitFail(new SupersonicError(501, "Invalid app key"));
                }
            }
        });
    }

    public void showOfferwall() {
        post(new Runnable() {
            @Override public void run() {
                if (!offerwallInitialized) {
                    offerwallListener.onOfferwallShowFail(new SupersonicError(509, "Offerwall is not initialized"));
                    return;
                }
                offerwallListener.onOfferwallOpened();
                offerwallListener.onOfferwallClosed();
            }
        });
    }

    /**
     * Credits the player, as the offerwall's server does once an offer is completed.
     */
    public void grantCredits(final int credits) {
        post(new Runnable() {
            @Override public void run() {
                totalCredits += credits;
                offerwallListener.onOfferwallAdCredited(credits, totalCredits, false);
            }
        });
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }
}
