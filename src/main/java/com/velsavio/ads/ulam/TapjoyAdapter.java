/*
 * Connects the Tapjoy SDK to the generic adapter callbacks for interstitials and rewarded videos,
 * keyed by placement id. initializeSDK starts one connection for all instances and retries with a
 * growing delay on failure. On success it replays a user id and at most one pending load per ad
 * type that arrived before the connection. Loads request content on the UI threading context and
 * record which id set a placement belongs to. The inner listener uses those sets to route each
 * Tapjoy event to the matching callback and stores ready placements in the cache, from which the
 * show methods take them.
 */
package com.velsavio.ads.ulam;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.velsavio.ads.AdCache;
import com.velsavio.framework.Velsavio;
import com.velsavio.framework.ThreadingContext;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJPrivacyPolicy;
import com.tapjoy.Tapjoy;

import java.util.HashSet;
import java.util.Hashtable;

public class TapjoyAdapter extends GenericAdapter 
{
    /**
     * Log tag for the load and show paths; the connect path logs under TAG instead.
     */
    final String TAPJOY_ADAPTER_TAG = "Tapjoy Adapter";

    final String ERROR_INTERSTITIAL_IS_NULL         = "Tried to show a Tapjoy Interstitial but there is none loaded. Load one first.";
    final String ERROR_REWARDED_VIDEO_IS_NULL       = "Tried to show a Tapjoy Rewarded Video but there is none loaded. Load one first.";
    final String ERROR_INTERSTITIAL_IS_NOT_READY    = "Tried to show a Tapjoy Interstitial but it's not ready yet.";
    final String ERROR_REWARDED_VIDEO_IS_NOT_READY  = "Tried to show a Tapjoy Rewarded Video but it's not ready yet.";
    final String ERROR_INTERSTITIAL_ALREADY_CACHED  = "Tapjoy can only have one Interstitial cached per placement id.";
    final String ERROR_REWARDED_VIDEO_ALREADY_CACHED= "Tapjoy can only have one rewarded video cached per placement id.";

    private static final String TAG = "MCAds - TapJoyAdapter";
    private static final String NETWORK = "tapjoy";

    /**
     * Static, so every adapter instance shares it. It is set before connect is called and cleared
     * only by a connect failure, which lets a retry reach connect again.
     */
    private static boolean s_hasRunInitOnce = false;
    /**
     * Set by the first connect success; later success callbacks return early while it is true.
     */
    private static boolean s_initialized = false;

    /**
     * Holds a load made before the SDK connected. Only one id per ad type is kept, so a second
     * early load replaces the first.
     */
    private static boolean s_loadInterstitialAfterInitialization = false;
    private static String s_interstitialPlacementId;

    private static boolean s_loadRewardedVideoAfterInitialization = false;
    private static String s_rewardedVideoPlacementId;
    
    /**
     * Holds a user id given before connection until the success handler applies it.
     */
    private static boolean s_setUserIdAfterInitialization = false;
    private static String s_userId;


    private static boolean s_userGDPRProtected = true;
    private static boolean s_userGDPRConsent = false;

    private static boolean s_isLoggingEnabled = false;

    /**
     * Ready placements keyed by placement id, filled by the listener's onContentReady and read by
     * the show methods. Both ad types share this one cache, so an id already cached as one type
     * also blocks a load of the other type.
     */
    private AdCache<TJPlacement> cachedAds;
    /**
     * Ids requested per ad type. The listener checks the interstitial set first, so an id present
     * in both sets is routed as an interstitial. No shown code removes ids from these sets.
     */
    private HashSet<String> interstitialPlacementIDs;
    private HashSet<String> rewardedVideosPlacementIDs;

    /**
     * Counts connect failures since the last success; it sets both the retry cap and the backoff
     * delay.
     */
    private int connectRetries = 0;

    /**
     * One listener instance serves every placement this adapter requests.
     */
    TapjoyPlacementListener adListener;

    public TapjoyAdapter() 
    {
        super();
        cachedAds = new AdCache<>();
        interstitialPlacementIDs = new HashSet<>();
        rewardedVideosPlacementIDs = new HashSet<>();
        adListener = new TapjoyPlacementListener();
    }

    /**
     * Starts the Tapjoy connection unless an attempt is running or has succeeded, passing an empty
     * notification table. It returns true in every case, even when connect is skipped.
     */
    @SuppressLint("LongLogTag")
    public synchronized boolean initializeSDK(String adUnitId) 
    {

        Hashtable tapjoyConnectNotificationObject = new Hashtable();

        final Activity context = Velsavio.getActivity();

        if(s_hasRunInitOnce == false)
        {
            // Set before connect is called, so a call made while the attempt is pending does not
            // start a second connection.
            s_hasRunInitOnce = true;
            Tapjoy.connect(context, adUnitId, tapjoyConnectNotificationObject, new TJConnectListener() 
            {
                @Override
                public void onConnectSuccess() 
                {
                    if(s_initialized == true)
                    {
                        // Only the first success is handled.
                        return;
                    }

                    Tapjoy.setActivity(context);

                    s_initialized = true;

                    // Resets the count, so a later failure counts from one again and gets the
                    // shortest delay.
                    connectRetries = 0;

                    // Replays a user id given before connection; clearing the flag means it is
                    // applied once.
                    if (s_setUserIdAfterInitialization == true && s_userId.isEmpty() == false)
                    {
                        Tapjoy.setUserID(s_userId);
                        s_setUserIdAfterInitialization = false;
                    }

                    // Replays the deferred interstitial load, then clears the flag and id so it
                    // runs only once.
                    if(s_loadInterstitialAfterInitialization == true && s_interstitialPlacementId.isEmpty() == false)
                    {
                        loadInterstitial(s_interstitialPlacementId);
                        s_loadInterstitialAfterInitialization = false;
                        s_interstitialPlacementId = "";
                    }

                    // Same replay for a deferred rewarded video load.
                    if(s_loadRewardedVideoAfterInitialization == true && s_rewardedVideoPlacementId.isEmpty() == false)
                    {
                        loadRewardedVideo(s_rewardedVideoPlacementId);
                        s_loadRewardedVideoAfterInitialization = false;
                        s_rewardedVideoPlacementId = "";
                    }
                }

                @Override
                public void onConnectFailure() 
                {
                    s_initialized = false; // Reset this to try again next time.
                    // Clearing this lets the next initializeSDK call reach Tapjoy.connect again.
                    s_hasRunInitOnce = false;

                    // Worked example: failures one to seven raise connectRetries to 1 through 7,
                    // and each schedules a retry. The eighth failure makes it 8, so no retry
                    // follows and pending loads are reported as failed. That makes eight connect
                    // attempts in all.
                    connectRetries++;
                    if ( connectRetries < 8 ) 
                    {
                        Log.e(TAG, "Tapjoy connect failed - Reconnecting...");
                        Velsavio.queueEvent(ThreadingContext.Main, new Runnable() 
                        {
                            @Override
                            public void run() 
                            {
                                // The delay comes from the shared backoff helper and depends on
                                // the current retry count.
                                long reconnectTimeDelay = AdapterUtils.calculateExponentialBackoffDelay(connectRetries);

                                // new Handler() binds to the Looper of the thread running this
                                // runnable, so the delayed retry runs on the Main context's
                                // thread.
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() 
                                {
                                    public void run() 
                                    {
                                        // Re-entering works only because the failure handler has
                                        // already reset s_hasRunInitOnce.
                                        initializeSDK(adUnitId);
                                    }
                                }, reconnectTimeDelay);
                            }
                        });
                    } 
                    else
                    {
                        Log.e(TAG, "Tapjoy connect failed");

                        // Reports any deferred loads as failed so callers hear an outcome. The
                        // pending flags themselves stay set.
                        if(s_loadInterstitialAfterInitialization == true)
                        {
                            onInterstitialFailedToLoad("Failed to initialize the Tapjoy SDK", s_interstitialPlacementId, NETWORK);
                        }

                        if(s_loadRewardedVideoAfterInitialization == true)
                        {
                            onRewardedVideoFailedToLoad("Failed to initialize the Tapjoy SDK", s_rewardedVideoPlacementId, NETWORK);
                        }
                    }
                }
            });
        }

        return true;
    }

    /**
     * Before connection the id is stored and applied by the connect success handler; after
     * connection it goes straight to the SDK.
     */
    public static void setUserId(String userId)
    {
        if(Tapjoy.isConnected() == false)
        {
            s_userId = userId;
            s_setUserIdAfterInitialization = true;
        }
        else
        {
            Tapjoy.setUserID(userId);
        }
    }

    /**
     * Marks the user as not subject to GDPR in the SDK's privacy policy.
     */
    public static void setNoDataProtectionPolicy()
    {
        TJPrivacyPolicy tpp = Tapjoy.getPrivacyPolicy();
        tpp.setSubjectToGDPR(false);
    }

    /**
     * Consent is passed as the string "1" for true and "0" for false.
     */
    public static void setGDPRDataProtectionPolicy(boolean userConsent)
    {
        TJPrivacyPolicy tpp = Tapjoy.getPrivacyPolicy();
        tpp.setSubjectToGDPR(true);
        tpp.setUserConsent(userConsent ? "1" : "0");

    }

    /**
     * Clears the GDPR flag and sets the US privacy string. The two values differ only in their
     * third character, chosen by isProtected.
     */
    public static void setCCPADataProtectionPolicy(boolean isProtected)
    {
        TJPrivacyPolicy tpp = Tapjoy.getPrivacyPolicy();
        tpp.setSubjectToGDPR(false);
        tpp.setUSPrivacy(isProtected ? "1YYN" : "1YNN");
    }

    /**
     * Keeps a copy of the flag and forwards it to the SDK's debug logging.
     */
    public static void setLoggingDebug(boolean isEnable)
    {
        s_isLoggingEnabled = isEnable;
        Tapjoy.setDebugEnabled(isEnable);
    }

    /**
     * Returns Requested when content was asked for or deferred until connection, and RequestFailed
     * when this id is already cached. Whether the request succeeds is reported later through the
     * listener.
     */
    @SuppressLint("LongLogTag")
    public int loadInterstitial(final String placementId) 
    {        
        if( !Tapjoy.isConnected() )
        {
            s_loadInterstitialAfterInitialization = true;
            s_interstitialPlacementId = placementId;

            return AdapterUtils.AdLoadState.Requested.getValue(); // Loaded once the SDK has connected
        }

        if( cachedAds.hasAds(placementId) == true )
        {
            Log.e(TAPJOY_ADAPTER_TAG, ERROR_INTERSTITIAL_ALREADY_CACHED);

            return AdapterUtils.AdLoadState.RequestFailed.getValue();
        }

        // The id must be recorded before the request: the listener routes callbacks by set
        // membership and would ignore this placement otherwise.
        interstitialPlacementIDs.add(placementId);

        // The placement is created and its content requested on the UI threading context, so this
        // method returns before the request starts.
        Velsavio.queueEvent(ThreadingContext.AndroidUi, new Runnable() 
        {
            @Override
            public void run() 
            {
                TJPlacement placement = Tapjoy.getPlacement(placementId, adListener);

                placement.requestContent();
            }
        });

        return AdapterUtils.AdLoadState.Requested.getValue();
    }

    /**
     * Same flow as loadInterstitial, but it records the id as a rewarded video so listener events
     * reach the rewarded-video callbacks.
     */
    @SuppressLint("LongLogTag")
    public int loadRewardedVideo(final String placementId) 
    {
        if( !Tapjoy.isConnected() )
        {
            s_loadRewardedVideoAfterInitialization = true;
            s_rewardedVideoPlacementId = placementId;

            return AdapterUtils.AdLoadState.Requested.getValue(); // Loaded once the SDK has connected
        }

        if( cachedAds.hasAds(placementId) == true )
        {
            Log.e(TAPJOY_ADAPTER_TAG, ERROR_REWARDED_VIDEO_ALREADY_CACHED);

            return AdapterUtils.AdLoadState.RequestFailed.getValue();
        }

        rewardedVideosPlacementIDs.add(placementId);

        Velsavio.queueEvent(ThreadingContext.AndroidUi, new Runnable() 
        {
            @Override
            public void run() 
            {
                TJPlacement placement = Tapjoy.getPlacement(placementId, adListener);

                placement.requestContent();
            }
        });

        return AdapterUtils.AdLoadState.Requested.getValue();
    }

    /**
     * Takes the placement from the cache with popAd. It returns false when none is cached or its
     * content isn't ready. It returns true once showContent is queued on the UI context, before
     * the ad is on screen; the shown event arrives later through onContentShow.
     */
    @SuppressLint("LongLogTag")
    public boolean showInterstitial(final String placementId) 
    {
        final TJPlacement interstitialAd = cachedAds.popAd(placementId);

        if ( interstitialAd == null) 
        {
            Log.e(TAPJOY_ADAPTER_TAG, ERROR_INTERSTITIAL_IS_NULL);

            return false;
        } 
        else 
        {
            if ( interstitialAd.isContentReady() == true) 
            {
                Velsavio.queueEvent(ThreadingContext.AndroidUi, new Runnable() 
                {
                    @Override
                    public void run() 
                    {
                        interstitialAd.showContent();
                    }
                });

                return true;
            } 
            else 
            {
                Log.e(TAPJOY_ADAPTER_TAG, ERROR_INTERSTITIAL_IS_NOT_READY);

                return false;
            }
        }
    }

    /**
     * Mirrors showInterstitial for rewarded videos; the reward itself is forwarded by the
     * listener's onRewardRequest.
     */
    @SuppressLint("LongLogTag")
    public boolean showRewardedVideo(final String placementId) 
    {
        final TJPlacement rewardedVideoAd = cachedAds.popAd(placementId);

        if ( rewardedVideoAd == null) 
        {
            Log.e(TAPJOY_ADAPTER_TAG, ERROR_REWARDED_VIDEO_IS_NULL);

            return false;
        } 
        else
        {
            if ( rewardedVideoAd.isContentReady() ) 
            {
                Velsavio.queueEvent(ThreadingContext.AndroidUi, new Runnable() 
                {
                    @Override
                    public void run() 
                    {
                        rewardedVideoAd.showContent();
                    }
                });
                
                return true;
            } 
            else 
            {
                Log.e(TAPJOY_ADAPTER_TAG, ERROR_REWARDED_VIDEO_IS_NOT_READY);

                return false;
            }
        }
    }

    /**
     * Checks each placement name against the interstitial set first, then the rewarded-video set.
     * An event for a name in neither set is ignored.
     */
    private class TapjoyPlacementListener implements TJPlacementListener
    {
        private final String ERROR_NO_INVENTORY_INTERSTITIAL    = "Tapjoy does not have Ad Inventory for this Interstitial";
        private final String ERROR_NO_INVENTORY_REWARDED_VIDEO  = "Tapjoy does not have Ad Inventory for this Rewarded Video";

        /**
         * A successful request with no content means no inventory and is reported as a load
         * failure. When content is available nothing happens here; the load is reported from
         * onContentReady.
         */
        public void onRequestSuccess(TJPlacement placement)
        {
            if(placement.isContentAvailable() == false)
            {
                if ( interstitialPlacementIDs.contains(placement.getName()) == true ) 
                {
                    onInterstitialFailedToLoad(ERROR_NO_INVENTORY_INTERSTITIAL, placement.getName(), NETWORK);
                } 
                else if ( rewardedVideosPlacementIDs.contains(placement.getName()) == true ) 
                {
                    onRewardedVideoFailedToLoad(ERROR_NO_INVENTORY_REWARDED_VIDEO, placement.getName(), NETWORK);
                }
            }

        }

        /**
         * Forwards the SDK's error message as the load failure reason.
         */
        public void onRequestFailure(TJPlacement placement, TJError error)
        {
            if ( interstitialPlacementIDs.contains(placement.getName()) == true ) 
            {
                onInterstitialFailedToLoad(error.message, placement.getName(), NETWORK);
            } 
            else if ( rewardedVideosPlacementIDs.contains(placement.getName()) == true ) 
            {
                onRewardedVideoFailedToLoad(error.message, placement.getName(), NETWORK);
            }
        }

        /**
         * This is the only place a placement enters the cache. It is stored before the loaded
         * callback fires, so a show issued in response to that callback can find it.
         */
        public void onContentReady(TJPlacement placement)
        {
            if ( interstitialPlacementIDs.contains(placement.getName()) == true ) 
            {
                cachedAds.storeAd(placement.getName(), placement);
                onInterstitialLoaded(placement.getName(), NETWORK);
            } 
            else if ( rewardedVideosPlacementIDs.contains(placement.getName()) == true ) 
            {
                cachedAds.storeAd(placement.getName(), placement);
                onRewardedVideoLoaded(placement.getName(), NETWORK);
            }
        }

        /**
         * Fires when the ad is displayed, some time after a show method queued showContent.
         */
        public void onContentShow(TJPlacement placement)
        {
            if ( interstitialPlacementIDs.contains(placement.getName()) == true ) 
            {
                onInterstitialShown(placement.getName(), NETWORK);
            } 
            else if ( rewardedVideosPlacementIDs.contains(placement.getName()) == true ) 
            {
                onRewardedVideoShown(placement.getName(), NETWORK);
            }
        }

        public void onContentDismiss(TJPlacement placement)
        {
            if ( interstitialPlacementIDs.contains(placement.getName()) == true ) 
            {
                onInterstitialDismissed(placement.getName(), NETWORK);
            } 
            else if ( rewardedVideosPlacementIDs.contains(placement.getName()) == true ) 
            {
                onRewardedVideoDismissed(placement.getName(), NETWORK);
            }
        }

        public void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId)
        {

        }

        /**
         * itemId and quantity are passed through unchanged to the rewarded callback.
         */
        public void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity)
        {
            // Only a rewarded video placement forwards its reward.
            if ( rewardedVideosPlacementIDs.contains(placement.getName()) == true )
            {
                onRewardedVideoRewarded(placement.getName(), itemId, quantity, NETWORK);
            }
        }

        /**
         * Click events follow the same interstitial-first routing as the other callbacks.
         */
        public void onClick(TJPlacement placement)
        {
            if ( interstitialPlacementIDs.contains(placement.getName()) == true ) 
            {
                onInterstitialClicked(placement.getName(), NETWORK);
            } 
            else if ( rewardedVideosPlacementIDs.contains(placement.getName()) == true ) 
            {
                onRewardedVideoClicked(placement.getName(), NETWORK);
            }
        }
    };
}
