/*
 * Stand-in for the Fyber SDK: a rewarded video request. It fails before Fyber is started; no
 * video is available for an app started with an empty app id, and one is for any other. The
 * outcome is posted to the main looper.
 */
package com.fyber.requesters;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.fyber.Fyber;
import com.fyber.ads.AdFormat;
import com.fyber.ads.videos.RewardedVideoActivity;

import java.util.HashMap;
import java.util.Map;

public class RewardedVideoRequester {
    private final RequestCallback callback;
    private final Map<String, String> parameters = new HashMap<>();
    private String placementId;

    private RewardedVideoRequester(RequestCallback callback) {
        this.callback = callback;
    }

    public static RewardedVideoRequester create(RequestCallback callback) {
        return new RewardedVideoRequester(callback);
    }

    public RewardedVideoRequester withPlacementId(String placementId) {
        this.placementId = placementId;
        return this;
    }

    public RewardedVideoRequester addParameters(Map<String, String> parameters) {
        this.parameters.putAll(parameters);
        return this;
    }

    public void request(final Context context) {
        final String appId = Fyber.startedAppId();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() {
                if (appId == null) {
                    callback.onRequestError(new RequestError("Fyber has not been started"));
                } else if (appId.isEmpty()) {
                    callback.onAdNotAvailable(AdFormat.REWARDED_VIDEO);
                } else {
                    callback.onAdAvailable(new Intent(context, RewardedVideoActivity.class).putExtra("placementId", placementId));
                }
            }
        });
    }
}
