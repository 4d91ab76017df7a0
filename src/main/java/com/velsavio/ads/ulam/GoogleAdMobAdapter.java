/*
 * Connects Google Mobile Ads (AdMob) to the GenericAdapter callbacks for interstitials and
 * rewarded videos. Consent choices are kept in static fields and added as network extras to each
 * ad request; the CCPA choice is also written to the default shared preferences. initializeSDK
 * starts MobileAds on the UI thread and marks the adapter ready in the completion callback, and
 * loads made before that are refused with RequestFailed rather than deferred. A loaded ad gets its
 * full-screen callbacks and is stored in the per-instance cache; a show pops it on the calling
 * thread and shows it on the UI thread, so each loaded ad can be shown once.
 */
package com.velsavio.ads.ulam;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewarded.ServerSideVerificationOptions;
import com.velsavio.ads.AdCache;
import com.velsavio.framework.Velsavio;
import com.velsavio.framework.ThreadingContext;

public class GoogleAdMobAdapter extends GenericAdapter
{
  //region Private Static Variables
  private static boolean s_initialized = false;
  /**
   * UNKNOWN until a setter runs; while UNKNOWN, addDataProtectionExtras adds no key for that
   * consent.
   */
  private static Consent s_personalizedAds = Consent.UNKNOWN;
  private static Consent s_sell_data = Consent.UNKNOWN;
  //endregion

  //region Static Initialization For This Specific Adapter
  static public void setGDPRDataProtectionPolicy(boolean personalizedAds)
  {
    // Only recorded here. It takes effect on the next ad request, so ads already loaded keep the
    // old setting.
    s_personalizedAds = personalizedAds ? Consent.GRANTED : Consent.REVOKED;
  }

  static public void setCCPADataProtectionPolicy(boolean allowDataSale)
  {
    // Needs a live activity. Writes to the app's default preferences, where the ads SDK reads it.
    // commit() writes synchronously, so the value is stored before ads are requested.
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Velsavio.getActivity());
    SharedPreferences.Editor editor = prefs.edit();
    editor.putInt("gad_rdp", !allowDataSale ? 1 : 0);
    editor.commit();

    // Also kept for the rdp extra added to each request.
    s_sell_data = allowDataSale ? Consent.GRANTED : Consent.REVOKED;
  }

  /**
   * Returns true at once. Success is reported only through onNetworkSDKInitialised, and nothing
   * here reports a failure.
   */
  synchronized public boolean initializeSDK(final String appKey)
  {
    if (s_initialized)
    {
      return true;
    }

    // We always initialize on the UI thread
    Velsavio.queueEvent(ThreadingContext.AndroidUi, new Runnable()
    {
      @Override
      public void run()
      {
        final long startTime = System.currentTimeMillis();

        MobileAds.initialize(Velsavio.getActivity(), new OnInitializationCompleteListener()
        {
          @Override
          public void onInitializationComplete(InitializationStatus initializationStatus)
          {
            // TODO there is no error callback on the init of admob
            // Set first, so a load made in answer to the callback is not refused.
            s_initialized = true;

            onNetworkSDKInitialised(NETWORK, true, AdapterUtils.timeIntervalInSeconds(startTime));
          }
        });

        // Runs right after initialisation starts, not after it completes.
        setupTestDevice();
      }
    });

    return true;
  }
  //endregion

  private AdCache cachedAds = new AdCache();

  private static final String NETWORK = "admob";

  private static final String LOGGING_TAG = "MCAds - Google Adapter";

  /**
   * Three states, so that consent that was never set can be told apart from consent that was
   * refused.
   */
  private enum Consent {
    UNKNOWN,
    GRANTED,
    REVOKED
  }

  public int loadInterstitial(final String placementID)
  {
    // Not deferred, so the caller must load again after the SDK has initialised.
    if (!s_initialized)
    {
      //TODO: should we cache this? don't think we established a policy for DataProtection long term storing
      return AdapterUtils.AdLoadState.RequestFailed.getValue();
    }

    Velsavio.queueEvent(ThreadingContext.AndroidUi, new Runnable()
    {
      @Override
      public void run()
      {
        // A new request is built on each load, so the latest consent values are used.
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        Bundle extras = new Bundle();
        addDataProtectionExtras(extras);
        adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);

        InterstitialAd.load(
            Velsavio.getActivity(),
            placementID,
            adRequestBuilder.build(),
            new InterstitialAdLoadCallback()
            {
              @Override
              public void onAdLoaded(InterstitialAd interstitialAd)
              {
                // The callbacks are attached before the ad is stored, so show events are routed
                // however soon it is shown.
                setupFullScreenContentCallback(interstitialAd, placementID);
                // Stored under the ad's unit id. showInterstitial pops by placementID, so the ad
                // is found there when the unit id equals that placement.
                cachedAds.storeAd(interstitialAd.getAdUnitId(), interstitialAd);
                GenericAdapter.onInterstitialLoaded(interstitialAd.getAdUnitId(), NETWORK);
              }

              @Override
              public void onAdFailedToLoad(LoadAdError loadAdError)
              {
                // Only the numeric error code is forwarded.
                String _error = "Google AdMob Interstitial failed to load with error:" + loadAdError.getCode();
                GenericAdapter.onInterstitialFailedToLoad(_error, placementID, NETWORK);
              }
            });
      }
    });

    return AdapterUtils.AdLoadState.Requested.getValue();
  }

  public boolean showInterstitial(final String placementID)
  {
    // Popped on the calling thread before the show is queued, so a second show call can't get the
    // same ad. A missing ad is reported and false is returned at once.
    final InterstitialAd interstitial = (InterstitialAd) cachedAds.popAd(placementID);

    if (interstitial == null)
    {
      Log.e(LOGGING_TAG, "Trying to show a Google AdMob Interstitial that is not ready!");
      String error = "Interstitial not loaded yet";
      onInterstitialFailedToShow(error, placementID, NETWORK);
      return false;
    }

    Velsavio.queueEvent(ThreadingContext.AndroidUi, new Runnable()
    {
      @Override
      public void run()
      {
        // The result of the show comes back through the FullScreenContentCallback set at load.
        interstitial.show(Velsavio.getActivity());
      }
    });

    return true;
  }

  /**
   * Same flow as loadInterstitial, but the ad is stored under placementID.
   */
  public int loadRewardedVideo(final String placementID)
  {
    if (!s_initialized)
    {
      //TODO: should we cache this? don't think we established a policy for DataProtection long term storing
      return AdapterUtils.AdLoadState.RequestFailed.getValue();
    }

    Velsavio.queueEvent(ThreadingContext.AndroidUi, new Runnable()
    {
      @Override
      public void run()
      {
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        Bundle extras = new Bundle();
        addDataProtectionExtras(extras);
        adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);

        RewardedAd.load(
            Velsavio.getActivity(),
            placementID,
            adRequestBuilder.build(),
            new RewardedAdLoadCallback()
            {
              @Override
              public void onAdLoaded(RewardedAd rewardedAd)
              {
                setupFullScreenContentCallback(rewardedAd, placementID);
                cachedAds.storeAd(placementID, rewardedAd);
                GenericAdapter.onRewardedVideoLoaded(placementID, NETWORK);
              }

              @Override
              public void onAdFailedToLoad(LoadAdError loadAdError)
              {
                String _error = "Google AdMob RewardedVideo failed to load with error:" + loadAdError.getCode();
                GenericAdapter.onRewardedVideoFailedToLoad(_error, placementID, NETWORK);
              }
            });
      }
    });

    return AdapterUtils.AdLoadState.Requested.getValue();
  }

  //TODO: check if the userId and customData are needed and if so try to get this value somehow
  public boolean showRewardedVideo(final String placementID, final String userId, final String customData)
  {
    // Popped before queueing, as in showInterstitial; a missing ad fails at once and returns
    // false.
    final RewardedAd rewardedVideoAd = (RewardedAd) cachedAds.popAd(placementID);

    if (rewardedVideoAd == null)
    {
      Log.e(LOGGING_TAG, "Trying to show a Google AdMob Rewarded Video that is not ready!");
      String error = "Rewarded Video not loaded yet";
      onRewardedVideoFailedToShow(error, placementID, NETWORK);
      return false;
    }

    Velsavio.queueEvent(ThreadingContext.AndroidUi, new Runnable()
    {
      @Override
      public void run()
      {
        // userId and customData go to the builder exactly as passed.
        ServerSideVerificationOptions options = new ServerSideVerificationOptions.Builder().setCustomData(customData).setUserId(userId).build();
        rewardedVideoAd.setServerSideVerificationOptions(options);
        rewardedVideoAd.show(Velsavio.getActivity(), new OnUserEarnedRewardListener()
        {
          @Override
          public void onUserEarnedReward(RewardItem rewardItem)
          {
            // The reward type and amount come from the SDK's RewardItem.
            GenericAdapter.onRewardedVideoRewarded(placementID, rewardItem.getType(), rewardItem.getAmount(), NETWORK);
          }
        });
      }
    });

    return true;
  }

  //region Private Helper Methods

  private void addDataProtectionExtras(Bundle extras)
  {
    // Only known consents are added; UNKNOWN leaves the key out of the bundle.
    if (s_personalizedAds != Consent.UNKNOWN)
    {
      // AdMob takes '0' to mean personalised ads ARE allowed and '1' to mean they aren't
      extras.putString("npa", s_personalizedAds == Consent.GRANTED ? "0" : "1");
    }

    if (s_sell_data != Consent.UNKNOWN)
    {
      // 0 when data sale is granted and 1 when it is revoked, the same as the gad_rdp preference
      // value.
      extras.putInt("rdp", s_sell_data == Consent.GRANTED ? 0 : 1);
    }
  }

  /**
   * Overload for interstitials. Show failures forward the bare error code as the message, and
   * shown or dismissed events use the ad's unit id.
   */
  private void setupFullScreenContentCallback(final InterstitialAd interstitialAd, final String placementID)
  {
    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback()
    {
      @Override
      public void onAdFailedToShowFullScreenContent(AdError adError)
      {
        String error = Integer.toString(adError.getCode());
        onInterstitialFailedToShow(error, placementID, NETWORK);
      }

      @Override
      public void onAdShowedFullScreenContent()
      {
        onInterstitialShown(interstitialAd.getAdUnitId(), NETWORK);
      }

      @Override
      public void onAdDismissedFullScreenContent()
      {
        onInterstitialDismissed(interstitialAd.getAdUnitId(), NETWORK);
      }

      @Override
      public void onAdImpression()
      {
        // TODO support AdMob Interstitial impression
      }
    });
  }

  /**
   * Overload for rewarded ads. Every event uses the placementID the ad was loaded with.
   */
  private void setupFullScreenContentCallback(final RewardedAd rewardedAd, final String placementID)
  {
    rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback()
    {
      @Override
      public void onAdFailedToShowFullScreenContent(AdError adError)
      {
        String _error = "Google AdMob RewardedVideo failed to show with error:" + adError.getCode();
        onRewardedVideoFailedToShow(_error, placementID, NETWORK);
      }

      @Override
      public void onAdShowedFullScreenContent()
      {
        onRewardedVideoShown(placementID, NETWORK);
      }

      @Override
      public void onAdDismissedFullScreenContent()
      {
        onRewardedVideoDismissed(placementID, NETWORK);
      }

      @Override
      public void onAdImpression()
      {
        // TODO Look into Impression
      }
    });
  }

  // No test devices are configured
  private void setupTestDevice()
  {
  }
  //endregion
}
