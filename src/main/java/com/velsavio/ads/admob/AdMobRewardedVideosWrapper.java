/*
 * Loads AdMob rewarded ads on the Android UI thread, keeps each loaded ad in a static map keyed by
 * a caller-chosen unique ID, and shows it later by that ID. Every outcome of loading, showing and
 * rewarding goes to native code through the private native methods, tagged with a network name
 * worked out from the mediation adapter that served the ad. The expected order is load, wait for
 * onRewardedVideoLoadSuccess, then show with the same unique ID. An ad leaves the map when it is
 * dismissed or fails to show.
 */
package com.velsavio.ads.admob;

import android.os.Bundle;
import android.util.Log;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewarded.ServerSideVerificationOptions;
import com.velsavio.framework.Velsavio;
import com.velsavio.framework.ThreadingContext;

import java.util.HashMap;

public class AdMobRewardedVideosWrapper {

    /**
     * Network labels returned by findNetworkName and passed to the native callbacks;
     * UNKNOWN_NETWORK stands in whenever no adapter name can be matched.
     */
    private static final String ADMOB_NETWORK = "AdMob";
    private static final String UNKNOWN_NETWORK = "UNKNOWN";
    private static final String TAG = AdMobRewardedVideosWrapper.class.getSimpleName();

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Public methods

    public static boolean load(final String adUnit, final String uniqueID) {
        // Both arguments are required, and a false return means nothing was queued. A true return
        // only means the request was queued to the UI thread; the result arrives later through
        // onRewardedVideoLoadSuccess or onRewardedVideoLoadFailure with the same uniqueID.
        if(adUnit == null || adUnit.isEmpty()) {
            Log.d(TAG, "AdUnit is empty, please provide a valid adUnit");
            return false;
        }
        if(uniqueID == null || uniqueID.isEmpty()) {
            Log.d(TAG, "UniqueID is empty, please provide a valid unique identifier");
            return false;
        }
        Velsavio.queueEvent(ThreadingContext.AndroidUi, new Runnable() {
            @Override
            public void run() {
                AdRequest.Builder builder = new AdRequest.Builder();
                Bundle extras = new Bundle();
                // Consent extras are added only when the state is known: GRANTED maps npa to "0"
                // and any other known state to "1". With UNKNOWN the key is left out of the
                // request entirely.
                if (AdMobWrapper.arePersonalizedAdsEnabled() != AdMobWrapper.Consent.UNKNOWN) {
                    extras.putString("npa", AdMobWrapper.arePersonalizedAdsEnabled() == AdMobWrapper.Consent.GRANTED ? "0" : "1");
                }
                // Same mapping for rdp, stored as an int: GRANTED gives 0 and any other known
                // state gives 1.
                if (AdMobWrapper.isRestrictedDataProcessingEnabled() != AdMobWrapper.Consent.UNKNOWN) {
                    extras.putInt("rdp", AdMobWrapper.isRestrictedDataProcessingEnabled() == AdMobWrapper.Consent.GRANTED ? 0 : 1);
                }
                builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
                // The load callback fires later, not inside this call; the activity from
                // Velsavio.getActivity() is the context for the request.
                RewardedAd.load(Velsavio.getActivity(), adUnit, builder.build(), new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedAd rewardedAd) {
                        // A second successful load under the same uniqueID replaces the earlier ad
                        // in the map.
                        s_rewardedAdsContainer.put(uniqueID, rewardedAd);
                        onRewardedVideoLoadSuccess(uniqueID, findNetworkName(rewardedAd));
                    }
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        // A request that was never sent has no response info.
                        String network = adError.getResponseInfo() == null ? UNKNOWN_NETWORK : adError.getResponseInfo().getMediationAdapterClassName();
                        // The error code is sent as its decimal string, so code 3 becomes "3".
                        onRewardedVideoLoadFailure(uniqueID, network, String.valueOf(adError.getCode()));
                    }
                });
            }
        });
        return true;
    }

    /**
     * Returns false only for a missing uniqueID and true otherwise. The map lookup happens later
     * on the UI thread, so a missing ad is reported through onRewardedVideoPlayFailure rather than
     * through the return value. userId and customData are attached as server-side verification
     * options before the ad is shown.
     */
    public static boolean show(final String uniqueID, final String userId, final String customData) {
        if(uniqueID == null || uniqueID.isEmpty()) {
            Log.d(TAG, "AdUnit is empty, please provide a valid adUnit");
            return false;
        }
        Velsavio.queueEvent(ThreadingContext.AndroidUi, new Runnable() {
            @Override
            public void run() {
                if(s_rewardedAdsContainer.containsKey(uniqueID)) {
                    final RewardedAd rewardedAd = s_rewardedAdsContainer.get(uniqueID);
                    ServerSideVerificationOptions options = new ServerSideVerificationOptions.Builder()
                            .setCustomData(customData)
                            .setUserId(userId)
                            .build();
                    rewardedAd.setServerSideVerificationOptions(options);
                    if(rewardedAd != null) {
                        // The full-screen callbacks are set before show so that the start, close
                        // and show-failure events of this showing reach them.
                        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                onRewardedVideoPlayFailure(uniqueID, findNetworkName(rewardedAd), String.valueOf(adError.getCode()));
                                // Removing the entry after a failure or a dismissal means the
                                // caller must load again under this uniqueID before the next show.
                                s_rewardedAdsContainer.remove(uniqueID);
                            }
                            @Override
                            public void onAdShowedFullScreenContent() {
                                onRewardedVideoStarted(uniqueID, findNetworkName(rewardedAd));
                            }
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                onRewardedVideoClosed(uniqueID, findNetworkName(rewardedAd));
                                s_rewardedAdsContainer.remove(uniqueID);
                            }
                        });
                        // The reward listener is separate from the start and close events above;
                        // onRewardedVideoCompleted fires only when the user earns the reward, with
                        // its type and amount.
                        rewardedAd.show(Velsavio.getActivity(), new OnUserEarnedRewardListener() {
                            @Override
                            public void onUserEarnedReward(RewardItem rewardItem) {
                                onRewardedVideoCompleted(uniqueID, findNetworkName(rewardedAd), rewardItem.getType(), rewardItem.getAmount());
                            }
                        });
                    } else {
                        Log.e(TAG, "Error: RewardedVideo for uniqueID: " + uniqueID + " is not yet loaded - can't show!");
                        onRewardedVideoPlayFailure(uniqueID, findNetworkName(rewardedAd), "Ad not yet loaded");
                    }
                } else {
                    Log.e(TAG, "Error: RewardedVideo for uniqueID: " + uniqueID + " is not yet loaded - can't show!");
                    // No entry means load never succeeded for this uniqueID, or the ad was already
                    // dismissed or failed to show.
                    onRewardedVideoPlayFailure(uniqueID, UNKNOWN_NETWORK, "Ad not yet created");
                }
            }
        });
        return true;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Private methods

    private static String findNetworkName(RewardedAd rewardedAd) {
        // Maps the mediation adapter class name to a short network label by case-insensitive
        // substring match, checked in the order below so the first match wins. For example, a name
        // such as com.google.ads.mediation.unity.UnityAdapter lowercases to a string containing
        // "unity" and yields "Unity". A null ad, null response info, or an empty or unmatched name
        // gives UNKNOWN_NETWORK.
        if(rewardedAd == null) {
            return UNKNOWN_NETWORK;
        }
        ResponseInfo responseInfo = rewardedAd.getResponseInfo();
        if(responseInfo == null) {
            return UNKNOWN_NETWORK;
        }
        String adapterClassName = responseInfo.getMediationAdapterClassName();
        if(adapterClassName != null && !adapterClassName.isEmpty()) {
            String lowerCaseName = adapterClassName.toLowerCase();
            if(lowerCaseName.contains("adcolony")) {
                return "AdColony";
            } else if(lowerCaseName.contains("facebook")) {
                return "Facebook";
            } else if(lowerCaseName.contains("mopub")) {
                return "MoPub";
            } else if(lowerCaseName.contains("ironsource")) {
                return "IronSource";
            } else if(lowerCaseName.contains("tapjoy")) {
                return "Tapjoy";
            } else if(lowerCaseName.contains("unity")) {
                return "Unity";
            } else if(lowerCaseName.contains("vungle")) {
                return "Vungle";
            } else if(lowerCaseName.contains("admob")) {
                return ADMOB_NETWORK;
            }
        }
        return UNKNOWN_NETWORK;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////

    private native static void onRewardedVideoLoadFailure(String uniqueID, String networkName, String reason);

    /**
     * Implemented in native code. Load, show and reward results leave this class only through
     * these calls, made from the SDK callbacks and from show's queued task.
     */
    private native static void onRewardedVideoLoadSuccess(String uniqueID, String networkName);

    private native static void onRewardedVideoPlayFailure(String uniqueID, String networkName, String reason);

    private native static void onRewardedVideoCompleted(String uniqueID, String networkName, String rewardType, int rewardAmount);

    private native static void onRewardedVideoClosed(String uniqueID, String networkName);

    private native static void onRewardedVideoStarted(String uniqueID, String networkName);

    /**
     * Loaded ads keyed by uniqueID. load's success callback fills it, and show's UI-thread task
     * and full-screen callbacks read it and remove entries.
     */
    private static HashMap<String, RewardedAd> s_rewardedAdsContainer = new HashMap<>();
}
