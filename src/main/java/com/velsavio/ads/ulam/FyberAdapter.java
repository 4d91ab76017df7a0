/*
 * Connects the Fyber (Inneractive) ads SDK to the GenericAdapter callbacks for interstitials and
 * rewarded videos. initializeSDK starts SDK setup on the Android UI thread, and the SDK's status
 * goes to onInitializationSuccess or onInitializationFailed; retryable failures are tried again
 * after a backoff delay. A load asked for before initialisation finishes is kept in static fields,
 * which hold one placement per format with the latest overwriting earlier ones. That load is
 * replayed on success, or failed when initialisation gives up. A load creates an ad spot with its
 * own FyberAdSpotListener, stores it in the static cache under its placement and requests it on
 * the UI thread; a show pops the spot from the cache and shows it if ready, and the listener
 * forwards SDK events to the callback for its format.
 */
package com.velsavio.ads.ulam;

import android.os.Handler;
import android.util.Log;

import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.fyber.inneractive.sdk.external.InneractiveAdRequest;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager;
import com.fyber.inneractive.sdk.external.InneractiveErrorCode;
import com.fyber.inneractive.sdk.external.InneractiveFullScreenAdRewardedListener;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenAdEventsListener;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController;
import com.fyber.inneractive.sdk.external.InneractiveUnitController;
import com.fyber.inneractive.sdk.external.OnFyberMarketplaceInitializedListener;
import com.velsavio.ads.AdCache;
import com.velsavio.framework.Velsavio;
import com.velsavio.framework.ThreadingContext;

public class FyberAdapter extends GenericAdapter
{

  public static final String DEBUG_TAG = "MCAds - Fyber";
  /**
   * Network name passed with every GenericAdapter callback this adapter makes.
   */
  private static final String NETWORK = "fyber";

  /**
   * Static, so it is shared by every adapter instance. Spots are stored under their placement id
   * at load, popped at show, and removed when their request fails.
   */
  private static AdCache<InneractiveAdSpot> s_adCache = new AdCache<InneractiveAdSpot>();

  // For delayed loading
  private static boolean s_loadInterstitialAfterInitialization = false;
  /**
   * Placement for a deferred interstitial load. Only the last request made before initialisation
   * is kept.
   */
  private static String s_interstitialPlacementId;
  private static boolean s_loadRewardedVideoAfterInitialization = false;
  private static String s_rewardedVideoPlacementId;
  /**
   * Set only on success. Once true, initializeSDK returns at once and loads go straight to the SDK
   * instead of being deferred.
   */
  private static boolean s_initialized = false;
  /**
   * Counts failed attempts in a row; it is both the cap on retries and the input to the backoff
   * delay, and it is reset on success.
   */
  private static int s_initializationRetries = 0;

  /**
   * Passed straight to the SDK; nothing is kept here.
   */
  public static void setGDPRDataProtectionPolicy(boolean personalizedAds)
  {
    InneractiveAdManager.setGdprConsent(personalizedAds);
  }

  public static void setCCPADataProtectionPolicy(boolean allowDataSale)
  {
    // The US privacy string only flags an opt-out of the sale of data when the sale is not allowed
    if (allowDataSale)
    {
      InneractiveAdManager.setUSPrivacyString("1YNN");
    }
    else
    {
      InneractiveAdManager.setUSPrivacyString("1YYN");
    }
  }

  /**
   * Only two levels are used: DEBUG when enabled, INFO otherwise.
   */
  public static void setLoggingDebug(boolean debugEnabled)
  {
    if (debugEnabled)
    {
      InneractiveAdManager.setLogLevel(Log.DEBUG);
    }
    else
    {
      InneractiveAdManager.setLogLevel(Log.INFO);
    }
  }

  public static void setUserId(String userId)
  {
    InneractiveAdManager.setUserId(userId);
  }

  /**
   * Every failure is reported to the network-initialised callback, retryable or not. Pending loads
   * are failed once automatic retries are exhausted, or at once when the failure can't be retried.
   */
  private void onInitializationFailed(final String appKey, String errorMessage, boolean retryAutomatically, double initializationTime)
  {
    // Reported before the retry decision, so a retryable failure sends one false result per failed
    // attempt, up to 8 in total.
    onNetworkSDKInitialised(NETWORK, false, initializationTime);

    // Incremented before the check, so failures 1 to 7 schedule a retry and the 8th gives up, as
    // does a failure that can't be retried.
    if (retryAutomatically && ++s_initializationRetries < 8)
    {
      Log.e(DEBUG_TAG, "Unable to initialize Fyber SDK: " + errorMessage + " - Retrying..."); // TODO both error and retrying?
      // The retry is scheduled from the main thread
      Velsavio.queueEvent(ThreadingContext.Main, new Runnable()
      {
        @Override
        public void run()
        {
          // Exponential Back off in the retry
          long initializationRetryDelay = AdapterUtils.calculateExponentialBackoffDelay(s_initializationRetries);

          // schedules a new initialization of the SDK after the initializationRetryDelay specified above
          new Handler().postDelayed(new Runnable()
          {
            @Override
            public void run()
            {
              // Goes back through initializeSDK, which returns at once if initialisation has
              // meanwhile succeeded.
              initializeSDK(appKey);
            }
          }, initializationRetryDelay);
        }
      });
    }
    else
    {
      Log.e(DEBUG_TAG, "Fyber SDK Initialization failed - " + errorMessage);
      // Send the error to the Delayed load buffers
      if (s_loadInterstitialAfterInitialization && !s_interstitialPlacementId.isEmpty())
      {
        // The pending flags are not cleared on this path. If initializeSDK is called later and
        // succeeds, onInitializationSuccess still replays these loads.
        onInterstitialFailedToLoad(errorMessage, s_interstitialPlacementId, NETWORK);
      }
      if (s_loadRewardedVideoAfterInitialization && !s_rewardedVideoPlacementId.isEmpty())
      {
        onRewardedVideoFailedToLoad(errorMessage, s_rewardedVideoPlacementId, NETWORK);
      }
    }
  }

  private void onInitializationSuccess(double initializationTime)
  {
    // Success is reported before the state is updated and the pending loads are replayed.
    onNetworkSDKInitialised(NETWORK, true, initializationTime);

    Log.d(DEBUG_TAG, "Fyber SDK Initialization finished!");
    s_initializationRetries = 0;
    // Must be set before the replay below, or loadInterstitial and loadRewardedVideo would defer
    // the request again instead of sending it.
    s_initialized = true;

    // If we had pending loads requested before the initialization finished
    if (s_loadInterstitialAfterInitialization)
    {
      // Cleared before the load so the pending request is replayed only once.
      s_loadInterstitialAfterInitialization = false;
      loadInterstitial(s_interstitialPlacementId);
    }
    if (s_loadRewardedVideoAfterInitialization)
    {
      s_loadRewardedVideoAfterInitialization = false;
      loadRewardedVideo(s_rewardedVideoPlacementId);
    }
  }

  /**
   * Synchronized on the instance, and it always returns true; the real outcome comes later through
   * onNetworkSDKInitialised. Calls made before the first success each queue another SDK
   * initialisation, because s_initialized changes only on success.
   */
  synchronized public boolean initializeSDK(final String appKey)
  {
    if (s_initialized)
    {
      return true;
    }

    // We always initialize the SDK on the UI thread
    Velsavio.queueEvent(ThreadingContext.AndroidUi, new Runnable()
    {
      @Override
      public void run()
      {
        // Taken on the UI thread, so the reported time covers the SDK call and not the wait in the
        // queue.
        final long startTime = System.currentTimeMillis();

        InneractiveAdManager.initialize(Velsavio.getActivity(), appKey, new OnFyberMarketplaceInitializedListener()
        {
          @Override
          public void onFyberMarketplaceInitialized(FyberInitStatus fyberInitStatus)
          {
            String errorMessage;
            // An invalid app id or missing kits are not retried; only FAILED is passed as
            // retryable.
            switch (fyberInitStatus)
            {
              case SUCCESSFULLY:
                onInitializationSuccess(AdapterUtils.timeIntervalInSeconds(startTime));
                break;
              case INVALID_APP_ID:
                errorMessage = "Fyber SDK Initialization failed - due to invalid App Id " + appKey;
                Log.e(DEBUG_TAG, errorMessage);
                onInitializationFailed(appKey, errorMessage, false, AdapterUtils.timeIntervalInSeconds(startTime));
                break;
              case FAILED:
                onInitializationFailed(appKey, "Failed to communicate with Fyber Server", true, AdapterUtils.timeIntervalInSeconds(startTime));
                break;
              case FAILED_NO_KITS_DETECTED:
                Log.e(DEBUG_TAG, "Fyber SDK Initialization failed - due to core libraries being missing (video-kit or mraid-kit).");
                onInitializationFailed(appKey, "Fyber SDK Initialization failed - due to core libraries being missing (video-kit or mraid-kit).", false, AdapterUtils.timeIntervalInSeconds(startTime));
                break;
            }
          }
        });
      }
    });
    return true;
  }


  /**
   * Returns Requested on both paths. The load result arrives later through the listener or the
   * initialisation callbacks.
   */
  public int loadInterstitial(final String placementID)
  {
    if (!s_initialized)
    {
      // Keep track of this for when the initialisation has finished
      s_loadInterstitialAfterInitialization = true;
      // Overwrites any earlier pending placement for this format.
      s_interstitialPlacementId = placementID;
      return AdapterUtils.AdLoadState.Requested.getValue();
    }
    // The spot and its controller are built on the calling thread; only the network request is
    // posted to the UI thread.
    final InneractiveAdSpot adSpot = InneractiveAdSpotManager.get().createSpot();
    // One listener receives both the request events and the display events. Its fixed format
    // decides which GenericAdapter callbacks fire.
    final FyberAdSpotListener listener = new FyberAdSpotListener(AdapterUtils.AdFormat.Interstitials);
    adSpot.setRequestListener(listener);

    final InneractiveFullscreenUnitController controller = new InneractiveFullscreenUnitController();
    controller.setEventsListener(listener);
    adSpot.addUnitController(controller);

    // Every request gets a new spot, which stays in the cache until it is shown
    s_adCache.storeAd(placementID, adSpot);

    Velsavio.queueEvent(ThreadingContext.AndroidUi, new Runnable()
    {
      @Override
      public void run()
      {
        InneractiveAdRequest request = new InneractiveAdRequest(placementID);
        adSpot.requestAd(request);
      }
    });

    return AdapterUtils.AdLoadState.Requested.getValue();
  }

  /**
   * Same flow as loadInterstitial, but it also registers the rewarded listener so onAdRewarded can
   * fire.
   */
  public int loadRewardedVideo(final String placementID)
  {
    if (!s_initialized)
    {
      // Keep track of this for when the initialisation has finished
      s_loadRewardedVideoAfterInitialization = true;
      s_rewardedVideoPlacementId = placementID;
      return AdapterUtils.AdLoadState.Requested.getValue();
    }
    final InneractiveAdSpot adSpot = InneractiveAdSpotManager.get().createSpot();
    final FyberAdSpotListener listener = new FyberAdSpotListener(AdapterUtils.AdFormat.RewardedVideos);
    adSpot.setRequestListener(listener);

    final InneractiveFullscreenUnitController controller = new InneractiveFullscreenUnitController();
    controller.setEventsListener(listener);
    controller.setRewardedListener(listener);
    adSpot.addUnitController(controller);

    // Every request gets a new spot, which stays in the cache until it is shown
    s_adCache.storeAd(placementID, adSpot);

    Velsavio.queueEvent(ThreadingContext.AndroidUi, new Runnable()
    {
      @Override
      public void run()
      {
        InneractiveAdRequest request = new InneractiveAdRequest(placementID);
        adSpot.requestAd(request);
      }
    });
    return AdapterUtils.AdLoadState.Requested.getValue();
  }

  /**
   * Returns true before anything is checked. A missing spot is only logged, while a spot that is
   * not ready is reported through onInterstitialFailedToShow.
   */
  public boolean showInterstitial(final String placementID)
  {
    Velsavio.queueEvent(ThreadingContext.AndroidUi, new Runnable()
    {
      @Override
      public void run()
      {
        // Shown interstitials should not stay in the cache
        InneractiveAdSpot interstitialSpot = s_adCache.popAd(placementID);

        if (interstitialSpot == null)
        {
          Log.e(DEBUG_TAG, "Couldn't find interstitial with placementID: " + placementID + " in the AdCache for Fyber Interstitials");
          return;
        }
        // The spot has already been popped, so a spot that is not ready is dropped here and a new
        // load is needed.
        if (interstitialSpot.isReady())
        {
          // The cast holds because the load methods add only a fullscreen controller to each spot.
          final InneractiveFullscreenUnitController controller = (InneractiveFullscreenUnitController) interstitialSpot.getSelectedUnitController();
          controller.show(Velsavio.getActivity());
        }
        else
        {
          String error = "Interstitial is not ready to be shown.";
          onInterstitialFailedToShow(error, placementID, NETWORK);
        }
      }
    });

    return true;
  }

  /**
   * Same flow as showInterstitial, for spots stored by loadRewardedVideo.
   */
  public boolean showRewardedVideo(final String placementID)
  {
    Velsavio.queueEvent(ThreadingContext.AndroidUi, new Runnable()
    {
      @Override
      public void run()
      {
        // Shown rewarded videos should not stay in the cache
        InneractiveAdSpot rewardedSpot = s_adCache.popAd(placementID);
        if (rewardedSpot == null)
        {
          Log.e(DEBUG_TAG, "Couldn't find rewardedVideo with placementID: " + placementID + " in the AdCache for Fyber Rewarded Videos");
          return;
        }

        if (rewardedSpot.isReady())
        {
          final InneractiveFullscreenUnitController controller = (InneractiveFullscreenUnitController) rewardedSpot.getSelectedUnitController();
          controller.show(Velsavio.getActivity());
        }
        else
        {
          String error = "Rewarded Video is not ready to be shown.";
          onRewardedVideoFailedToShow(error, placementID, NETWORK);
        }
      }
    });

    return true;
  }

  /**
   * One instance per spot. _format picks the interstitial or rewarded callback for each SDK event,
   * and any other format is only logged.
   */
  private class FyberAdSpotListener implements InneractiveAdSpot.RequestListener, InneractiveFullscreenAdEventsListener, InneractiveFullScreenAdRewardedListener
  {
    private AdapterUtils.AdFormat _format;

    public FyberAdSpotListener(AdapterUtils.AdFormat format)
    {
      _format = format;
    }

    private String unknownFormatErrorMessage(String event)
    {
      return "Unknown format (" + _format + ") at event: " + event + ". Will not forward the event.";
    }

    @Override
    public void onInneractiveSuccessfulAdRequest(InneractiveAdSpot ad)
    {
      switch (_format)
      {
        case Interstitials:
          // getRequestedSpotId gives the placement id used to build the InneractiveAdRequest, so
          // callbacks match the id the caller loaded.
          onInterstitialLoaded(ad.getRequestedSpotId(), NETWORK);
          break;
        case RewardedVideos:
          onRewardedVideoLoaded(ad.getRequestedSpotId(), NETWORK);
          break;
        default:
          Log.e(DEBUG_TAG, unknownFormatErrorMessage("LoadSuccess"));
      }
    }

    @Override
    public void onInneractiveFailedAdRequest(InneractiveAdSpot ad, InneractiveErrorCode inneractiveErrorCode)
    {
      // Removes this failed spot, passing the spot itself along with its placement, so a later
      // show can't pop it.
      s_adCache.removeAd(ad.getRequestedSpotId(), ad);


      switch (_format)
      {
        case Interstitials:
          onInterstitialFailedToLoad(inneractiveErrorCode.toString(), ad.getRequestedSpotId(), NETWORK);
          break;
        case RewardedVideos:
          onRewardedVideoFailedToLoad(inneractiveErrorCode.toString(), ad.getRequestedSpotId(), NETWORK);
          break;
        default:
          Log.e(DEBUG_TAG, unknownFormatErrorMessage("LoadFailure"));
      }
    }

    @Override
    public void onAdRewarded(InneractiveAdSpot ad)
    {
      switch (_format)
      {
        case RewardedVideos:
          // The SDK callback carries no reward item, so the reward type is empty and the amount is
          // 0.
          onRewardedVideoRewarded(ad.getRequestedSpotId(), "", 0, NETWORK);
          break;
        default:
          Log.e(DEBUG_TAG, unknownFormatErrorMessage("RewardTrigger"));
      }
    }

    @Override
    public void onAdImpression(InneractiveAdSpot ad)
    {
      switch (_format)
      {
        case Interstitials:
          onInterstitialShown(ad.getRequestedSpotId(), NETWORK);
          break;
        case RewardedVideos:
          onRewardedVideoShown(ad.getRequestedSpotId(), NETWORK);
          break;
        default:
          Log.e(DEBUG_TAG, unknownFormatErrorMessage("Show"));
      }
    }

    @Override
    public void onAdClicked(InneractiveAdSpot ad)
    {
      switch (_format)
      {
        case Interstitials:
          onInterstitialClicked(ad.getRequestedSpotId(), NETWORK);
          break;
        case RewardedVideos:
          onRewardedVideoClicked(ad.getRequestedSpotId(), NETWORK);
          break;
        default:
          Log.e(DEBUG_TAG, unknownFormatErrorMessage("Click"));
      }
    }

    /**
     * Ignored; no callback is forwarded.
     */
    @Override
    public void onAdWillOpenExternalApp(InneractiveAdSpot inneractiveAdSpot)
    {

    }

    /**
     * Display errors are reported as failed-to-show with the SDK's message.
     */
    @Override
    public void onAdEnteredErrorState(InneractiveAdSpot ad, InneractiveUnitController.AdDisplayError adDisplayError)
    {
      switch (_format)
      {
        case Interstitials:
          onInterstitialFailedToShow(adDisplayError.getMessage(), ad.getRequestedSpotId(), NETWORK);
          break;
        case RewardedVideos:
          onRewardedVideoFailedToShow(adDisplayError.getMessage(), ad.getRequestedSpotId(), NETWORK);
          break;
        default:
          Log.e(DEBUG_TAG, unknownFormatErrorMessage("ShowFailure"));
      }
    }

    @Override
    public void onAdDismissed(InneractiveAdSpot ad)
    {
      switch (_format)
      {
        case Interstitials:
          onInterstitialDismissed(ad.getRequestedSpotId(), NETWORK);
          break;
        case RewardedVideos:
          onRewardedVideoDismissed(ad.getRequestedSpotId(), NETWORK);
          break;
        default:
          Log.e(DEBUG_TAG, unknownFormatErrorMessage("Dismiss"));
      }
    }

    /**
     * Ignored; no callback is forwarded.
     */
    @Override
    public void onAdWillCloseInternalBrowser(InneractiveAdSpot inneractiveAdSpot)
    {

    }
  }
}
