/*
 * Bridges the Fyber rewarded-video SDK to the app through static calls that each queue their SDK
 * work onto the Android UI thread via Velsavio.queueEvent. init starts the SDK once and keeps the
 * resulting settings, which updateUserId later needs. requestRewardedVideo routes its results to
 * one shared listener proxy, and presentRewardedVideo launches whatever intent is held in
 * loadedIntent. Calls made before init succeeds are still queued, but updateUserId skips its work
 * until settings exist.
 */
package com.velsavio.ads;

import android.content.Intent;

import com.fyber.Fyber;
import com.fyber.requesters.RewardedVideoRequester;
import com.fyber.user.User;
import com.fyber.utils.FyberLogger;
import com.fyber.utils.testsuite.IntegrationAnalyzer;
import com.velsavio.framework.Velsavio;
import com.velsavio.framework.ThreadingContext;
import com.unity3d.ads.metadata.MetaData;

import java.util.Map;

public class FyberWrapper {
    /**
     * Request code passed with the video intent to startActivityForResult, so the matching result
     * can be told apart from other activity results.
     */
    static final int REQUEST_CODE = 9318;

    /**
     * One proxy shared by every rewarded-video request, so all requests report through the same
     * object.
     */
    private static final FyberListenerProxy listenerProxy = new FyberListenerProxy();
    private static boolean initialized = false;
    private static Fyber.Settings fyberSettings = null;

    /**
     * Video intent waiting to be shown; presentRewardedVideo starts it once and clears it, and
     * does nothing while it is null.
     */
    static Intent loadedIntent = null;

    /**
     * Always returns true, even if the queued start later throws; success is signalled only
     * through NativeFyberListener.onSDKInitialized.
     */
    public static synchronized boolean init(final String appId, final String securityToken, final String userId) {
        if (!initialized) {
            Velsavio.queueEvent(ThreadingContext.AndroidUi, new Runnable() {
                @Override
                public void run() {
                    // Checked again on the UI thread because several init calls can each queue a
                    // task before the first one runs; only the first task that succeeds does the
                    // setup.
                    if (!initialized) {
                        FyberActivityListener activityListener = new FyberActivityListener();
                        Velsavio.addListener(activityListener);
                        activityListener.onResume();

                        try {
                            fyberSettings = Fyber.with(appId, Velsavio.getActivity())
                                    .withUserId(userId)
                                    .withSecurityToken(securityToken)
                                    .start();

                            // Turns off the SDK's own notices to the user on completion and on
                            // reward.
                            fyberSettings.notifyUserOnCompletion(false);
                            fyberSettings.notifyUserOnReward(false);

                            // Set only after start() returns, so an exception leaves the flag
                            // false and a later init call or queued task tries again.
                            initialized = true;

                            NativeFyberListener.onSDKInitialized();
                        } catch (RuntimeException e){
                            // A later init registers its own listener.
                            Velsavio.removeListener(activityListener);
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
        
        return true;
    }

    public static void enableLogging(boolean value) {
        FyberLogger.enableLogging(value);
    }

    public static void requestRewardedVideo(final String placementId, final Map<String, String> customParameters) {
        Velsavio.queueEvent(ThreadingContext.AndroidUi, new Runnable() {
            @Override
            public void run() {
                // A fresh requester is made per call; a null or empty placement id or parameter
                // map is simply not applied, leaving the SDK defaults.
                RewardedVideoRequester requester = RewardedVideoRequester.create(listenerProxy);
                if ((placementId != null) && (!placementId.isEmpty())) {
                    requester.withPlacementId(placementId);
                }
                if ((customParameters != null) && (!customParameters.isEmpty())) {
                    requester.addParameters(customParameters);
                }
                requester.request(Velsavio.getActivity());
            }
        });
    }

    public static void presentRewardedVideo() {
        Velsavio.queueEvent(ThreadingContext.AndroidUi, new Runnable() {
            @Override
            public void run() {
                if (loadedIntent != null) {
                    Velsavio.getActivity().startActivityForResult(loadedIntent, REQUEST_CODE);
                    // Cleared after launch, so a second presentRewardedVideo without a new load
                    // starts nothing.
                    loadedIntent = null;
                }
            }
        });
    }

    public static void updateUserId(final String userId){
        Velsavio.queueEvent(ThreadingContext.AndroidUi, new Runnable() {
            @Override
            public void run() {
                // Before a successful init there are no settings to update.
                if (fyberSettings != null) {
                    fyberSettings.updateUserId(userId);
                }
            }
        });
    }

    public static void showTestSuiteUI() {
        Velsavio.queueEvent(ThreadingContext.AndroidUi, new Runnable() {
            @Override
            public void run() {
                // Show Test Suite (For testing purposes)
                IntegrationAnalyzer.showTestSuite(Velsavio.getActivity());
            }
        });
    }

    public static void setUserConsentGDPR(final boolean userHasGivenConsent) {
        Velsavio.queueEvent(ThreadingContext.AndroidUi, new Runnable() {
            @Override
            public void run() {
                // Fyber
                User.setGdprConsent(userHasGivenConsent, Velsavio.getActivity());

                // Unity Ads
                MetaData gdprMetaData = new MetaData(Velsavio.getActivity());

                // Both branches store the same value as userHasGivenConsent under the Unity Ads
                // key; commit is what applies the pending metadata.
                if (userHasGivenConsent) {
                    gdprMetaData.set("gdpr.consent", true);
                } else {
                    gdprMetaData.set("gdpr.consent", false);
                }
                gdprMetaData.commit();
            }
        });
    }
}
