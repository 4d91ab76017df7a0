/*
 * Receives the outcome of a rewarded video request: a ready video's intent is kept for
 * FyberWrapper.presentRewardedVideo, and each outcome is told to the game.
 */
package com.velsavio.ads;

import android.content.Intent;

import com.fyber.ads.AdFormat;
import com.fyber.requesters.RequestCallback;
import com.fyber.requesters.RequestError;

public class FyberListenerProxy implements RequestCallback {
    @Override
    public void onAdAvailable(Intent intent) {
        FyberWrapper.loadedIntent = intent;
        NativeFyberListener.onRewardedVideoAvailable();
    }

    @Override
    public void onAdNotAvailable(AdFormat adFormat) {
        NativeFyberListener.onRewardedVideoNotAvailable();
    }

    @Override
    public void onRequestError(RequestError requestError) {
        NativeFyberListener.onRewardedVideoRequestError(requestError.getDescription());
    }
}
