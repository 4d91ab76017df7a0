/*
 * Stand-in for the Fyber Marketplace (DigitalTurbine) SDK: shows a spot's full-screen ad once:
 * its impression, its reward where a rewarded listener is set, then its dismissal, on the main
 * looper.
 */
package com.fyber.inneractive.sdk.external;

import android.app.Activity;

public class InneractiveFullscreenUnitController extends InneractiveUnitController {
    private InneractiveFullscreenAdEventsListener eventsListener;
    private InneractiveFullScreenAdRewardedListener rewardedListener;

    public void setEventsListener(InneractiveFullscreenAdEventsListener listener) {
        eventsListener = listener;
    }

    public void setRewardedListener(InneractiveFullScreenAdRewardedListener listener) {
        rewardedListener = listener;
    }

    public void show(Activity activity) {
        final boolean ready = spot.take();
        InneractiveAdManager.post(new Runnable() {
            @Override public void run() {
                if (!ready) {
                    eventsListener.onAdEnteredErrorState(spot, new AdDisplayError("The ad has already been shown"));
                    return;
                }
                eventsListener.onAdImpression(spot);
                if (rewardedListener != null) rewardedListener.onAdRewarded(spot);
                eventsListener.onAdDismissed(spot);
            }
        });
    }
}
