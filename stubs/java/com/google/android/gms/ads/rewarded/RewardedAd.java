/*
 * Stand-in for Google Mobile Ads: a loaded rewarded ad. Showing it reports it shown and its
 * impression, then the reward, then dismissed; it shows once, and a second show fails.
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.ResponseInfo;

/**
 * The Activity is ignored and verification options are only logged, not sent to a reward callback
 * as Google Mobile Ads does.
 */
public class RewardedAd {
    private final ResponseInfo responseInfo = MobileAds.filledBy();
    private FullScreenContentCallback callback;
    private ServerSideVerificationOptions options;
    private boolean shown;

    public static void load(Context context, final String adUnitId, AdRequest request, final RewardedAdLoadCallback callback) {
        final boolean filled = MobileAds.request("RewardedAd.load", adUnitId, request);
        MobileAds.post(new Runnable() {
            @Override public void run() {
                if (filled) {
                    callback.onAdLoaded(new RewardedAd());
                } else {
                    callback.onAdFailedToLoad(MobileAds.noFill());
                }
            }
        });
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
        this.options = options;
        Log.i("GoogleMobileAds", "RewardedAd.setServerSideVerificationOptions(" + options + ")");
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity, final OnUserEarnedRewardListener rewardListener) {
        final boolean again = shown;
        shown = true;
        MobileAds.post(new Runnable() {
            @Override public void run() {
                // Without a content callback no reward fires either, unlike Google Mobile Ads.
                if (callback == null) return;
                if (again) {
                    callback.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown"));
                    return;
                }
                callback.onAdShowedFullScreenContent();
                callback.onAdImpression();
                rewardListener.onUserEarnedReward(new RewardItem("Reward", 1));
                callback.onAdDismissedFullScreenContent();
            }
        });
    }
}
