/*
 * Connects Unity Ads to the shared ad adapter. Static calls from the game set privacy and user
 * metadata, start the SDK on the UI thread, answer loads by checking whether Unity has a placement
 * ready, and queue shows. SDK callbacks then report shown, rewarded, dismissed and failed events
 * through GenericAdapter. Two sets of placement ids record which loads were accepted as
 * interstitial or rewarded video, and the callbacks use them to route each placement's events.
 * Loads made before initialization finishes are held, one per ad type, and replayed on success;
 * failed initialization is retried with a growing delay.
 */
package com.velsavio.ads.ulam;

import android.os.Handler;
import android.util.Log;

import com.velsavio.framework.Velsavio;
import com.velsavio.framework.ThreadingContext;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MetaData;
import com.unity3d.ads.metadata.PlayerMetaData;

import java.util.HashSet;

/**
 * Adapter for Unity Ads.
 *
 * UnityAds doesn't have a button click callback, so no clicks are reported from here.
 * */

public class UnityAdsAdapter extends GenericAdapter
{
	private static final String LOG_TAG = "MCAds - Unity Adapter";

	private static final String NETWORK = "unityads";

	private static final String SDK_ALREADY_INITIALIZED_WARNING = "UnityAds SDK is already initialized, will ignore this call";
	private static final String NO_ADS_ERROR_MESSAGE = "No ads preloaded by Unity";
	private static final String INTERSTITIAL_AD_LOAD_FAIL_ERROR = "Couldn't load an Interstitial Ad for UnityAds";
	private static final String REWARDED_VIDEO_AD_LOAD_FAIL_ERROR = "Couldnt't load a Rewarded Video Ad for UnityAds";
	private static final String INTERSTITIAL_SHOW_FAIL_ERROR = "UnityAds Interstitial Failed to show";
	private static final String REWARDED_VIDEO_SHOW_FAIL_ERROR = "UnityAds Rewarded Video Failed to show";
	private static final String GDPR_CONSENT = "gdpr.consent";
	private static final String INTERSTITIAL_NOT_AVAILABLE_ERROR = "Unity Ads Interstitial not available yet!";
	private static final String REWARDED_VIDEO_NOT_AVAILABLE_ERROR = "Unity Ads Rewarded Video not available yet!";

	/**
	 * Holds placement ids that a load found ready. An id stays here until its playback ends in
	 * error or dismissal. The listener reports start and finish events only for ids in one of
	 * these sets, checking interstitials first.
	 */
	private static HashSet<String> s_interstitialPlacementIds = new HashSet<String>();
	private static HashSet<String> s_rewardedVideoPlacementIds = new HashSet<String>();
	private static UnityAdsAdapterListener s_adListener;

	private static UnityAdsInitializationListener s_initializationListener;

	private static boolean s_hasInitializedSDK = false;
	private static int s_initializationRetries = 0;

	/**
	 * Holds one deferred load per ad type. A second load before initialization replaces the held
	 * id, and only the latest id is replayed.
	 */
	private static boolean s_loadInterstitialAfterInitialization = false;
	private static boolean s_loadRewardedVideoAfterInitialization = false;
	private static String s_interstitialPlacementId = "";
	private static String s_rewardedVideoPlacementId = "";

	/**
	 * Reset at the start of each initialization attempt, so the reported duration covers only the
	 * latest attempt.
	 */
	private static long initStartTime;

	/**
	 * A single listener instance is created once and passed to UnityAds.addListener during
	 * initialization.
	 */
	static
	{
		s_adListener = new UnityAdsAdapterListener();
	}

	// ----------------------------------------------
	//		C++ INTERFACE
	// ----------------------------------------------

	public static void setGDPRDataProtectionPolicy(boolean consent)
	{
		MetaData gdprMetaData = new MetaData(Velsavio.getActivity());
		gdprMetaData.set(GDPR_CONSENT, consent);
		gdprMetaData.commit();
	}

	public static void setCCPADataProtectionPolicy(boolean consent)
	{
		MetaData privacyMetaData = new MetaData(Velsavio.getActivity());
		privacyMetaData.set("privacy.consent", consent);
		privacyMetaData.commit();
	}

	public static void setUserId(String user_id) {
        PlayerMetaData playerMetaData = new PlayerMetaData(Velsavio.getActivity());
        playerMetaData.setServerId(user_id);
        playerMetaData.commit();
    }

	/**
	 * Has no effect; Unity Ads logging is not configured by this adapter.
	 */
	public static void setLoggingDebug(boolean enabled)
	{

	}

	public static synchronized boolean initializeSDK(final String app_key)
	{
		if(s_hasInitializedSDK)
		{
			Log.d(LOG_TAG, SDK_ALREADY_INITIALIZED_WARNING);
			return true;
		}

		Velsavio.queueEvent(ThreadingContext.AndroidUi, new Runnable()
		{
			@Override
			public void run()
			{
				initStartTime = System.currentTimeMillis();
				s_initializationListener = new UnityAdsInitializationListener(app_key);
				UnityAds.initialize(Velsavio.getActivity().getApplicationContext(), app_key, s_initializationListener);
				UnityAds.addListener(s_adListener);
			}
		});

		// Returns true once initialization is queued. The SDK reports the real outcome later
		// through onNetworkSDKInitialised in the initialization listener.
		return true;
	}

	public static int loadInterstitial(String instance_id)
	{
		// Before initialization completes, the load is only recorded and Requested is returned.
		// The result is reported later from onInitializationComplete.
		if(!s_hasInitializedSDK)
		{
			s_loadInterstitialAfterInitialization = true;
			s_interstitialPlacementId = instance_id;
			return AdapterUtils.AdLoadState.Requested.getValue();
		}

		// Refuses the load while the id is still recorded from an earlier load, meaning that
		// playback has not finished yet.
		if(s_interstitialPlacementIds.contains(instance_id))
		{
			Log.e(LOG_TAG, "UnityAds can only have one interstitial cached per placement id.");
			return AdapterUtils.AdLoadState.RequestFailed.getValue();
		}

		// Unity preloads ads itself, so a load here is only a readiness check. It answers at once
		// with Available or NotAvailable, and no load callback follows.
		if(UnityAds.isReady(instance_id))
		{
			s_interstitialPlacementIds.add(instance_id);
			return AdapterUtils.AdLoadState.Available.getValue();
		}

		return AdapterUtils.AdLoadState.NotAvailable.getValue();
	}

	public static int loadRewardedVideo(String instance_id)
	{
		if(!s_hasInitializedSDK)
		{
			s_loadRewardedVideoAfterInitialization = true;
			s_rewardedVideoPlacementId = instance_id;
			return AdapterUtils.AdLoadState.Requested.getValue();
		}

		if(s_rewardedVideoPlacementIds.contains(instance_id))
		{
			Log.e(LOG_TAG, "UnityAds can only have one rewarded video cached per placement id.");
			return AdapterUtils.AdLoadState.RequestFailed.getValue();
		}

		if(UnityAds.isReady(instance_id))
		{
			s_rewardedVideoPlacementIds.add(instance_id);
			return AdapterUtils.AdLoadState.Available.getValue();
		}

		return AdapterUtils.AdLoadState.NotAvailable.getValue();
	}

	public static boolean showInterstitial(final String instance_id)
	{
		// Readiness is checked on the calling thread, and the show is queued to the UI thread.
		// True means the show was queued, not that the ad opened. The placement sets are not
		// checked here.
		if(UnityAds.isInitialized() && UnityAds.isReady(instance_id))
		{
			Velsavio.queueEvent(ThreadingContext.AndroidUi, new Runnable()
			{
				@Override
				public void run()
				{
					UnityAds.show(Velsavio.getActivity(), instance_id);
				}
			});
			return true;
		}
		else
		{
			Log.d(LOG_TAG, INTERSTITIAL_NOT_AVAILABLE_ERROR);
			return false;
		}
	}

	/**
	 * Follows the same path as showInterstitial; only the message logged on failure differs.
	 */
	public static boolean showRewardedVideo(final String instance_id, String customParameters)
	{
		if(UnityAds.isInitialized() && UnityAds.isReady(instance_id))
		{
			Velsavio.queueEvent(ThreadingContext.AndroidUi, new Runnable()
			{
				@Override
				public void run()
				{
					UnityAds.show(Velsavio.getActivity(), instance_id);
				}
			});
			return true;
		}
		else
		{
			Log.d(LOG_TAG, REWARDED_VIDEO_NOT_AVAILABLE_ERROR);
			return false;
		}
	}

	// ----------------------------------------------
	//		CALLBACKS
	// ----------------------------------------------

	private static class UnityAdsAdapterListener implements IUnityAdsListener
	{
		// Called when a problem with the Unity Ads service occurs
		@Override
		public void onUnityAdsError(UnityAds.UnityAdsError error, String message)
		{
			Log.e(LOG_TAG, "UNITY_ADS ERROR: " + message);
		}

		// Called on fail or successful completion of an ad playback
		@Override
		public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState)
		{
			// Only ERROR, COMPLETED and SKIPPED are handled. Any other state is ignored.
			switch(finishState)
			{
				case ERROR:
					// Removing the id on error lets the same placement be loaded again.
					if(s_interstitialPlacementIds.contains(placementId))
					{
						s_interstitialPlacementIds.remove(placementId);
						onInterstitialFailedToShow(INTERSTITIAL_SHOW_FAIL_ERROR, placementId, NETWORK);
					}
					else if(s_rewardedVideoPlacementIds.contains(placementId))
					{
						s_rewardedVideoPlacementIds.remove(placementId);
						onRewardedVideoFailedToShow(REWARDED_VIDEO_SHOW_FAIL_ERROR, placementId, NETWORK);
					}
					break;
				// Falls through on purpose: a completed rewarded video is rewarded, and any
				// completed playback is then dismissed the same way as a skipped one.
				case COMPLETED:
					// Grants the reward with an empty name and zero amount. The id stays in the
					// set so that the dismissal in the SKIPPED case can find it, remove it and
					// report onRewardedVideoDismissed.
					if(s_rewardedVideoPlacementIds.contains(placementId))
					{
						onRewardedVideoRewarded(placementId, "", 0, NETWORK);
					}
					//Now do dismiss
				case SKIPPED:
					onAdDismissed(placementId); break;
			}
		}

		// Called when Unity Ads is ready to show ads.
		@Override
		public void onUnityAdsReady(String activePlacementId)
		{
			//NOTE: nothing to do here, readiness is already checked in the load methods
		}

		// Called when an ad unit moves from ready to started state
		@Override
		public void onUnityAdsStart(String placementId)
		{
			// Interstitial
			if(s_interstitialPlacementIds.contains(placementId))
			{
				// Started events for placements that are in neither set are not reported.
				onInterstitialShown(placementId, NETWORK);
			}
			// Rewarded video
			else if(s_rewardedVideoPlacementIds.contains(placementId))
			{
				onRewardedVideoShown(placementId, NETWORK);
			}
		}

		/**
		 * Removing the id is what lets a later loadInterstitial or loadRewardedVideo accept this
		 * placement again.
		 */
		private void onAdDismissed(String placementId)
		{
			// Interstitial
			if(s_interstitialPlacementIds.contains(placementId))
			{
				s_interstitialPlacementIds.remove(placementId);
				onInterstitialDismissed(placementId, NETWORK);
			}
			// Rewarded video
			else if(s_rewardedVideoPlacementIds.contains(placementId))
			{
				s_rewardedVideoPlacementIds.remove(placementId);
				onRewardedVideoDismissed(placementId, NETWORK);
			}
		}
	}

	private static class UnityAdsInitializationListener implements IUnityAdsInitializationListener
	{
		/**
		 * The field is static, so each new listener overwrites it. The delayed retry reads it to
		 * call initialize with the same key.
		 */
		private static String appkey;

		public UnityAdsInitializationListener(String key)
		{
			appkey = key;
		}

		@Override
		public void onInitializationComplete()
		{
			GenericAdapter.onNetworkSDKInitialised(NETWORK, true, AdapterUtils.timeIntervalInSeconds(initStartTime));

			// Set before the replays, because loadInterstitial and loadRewardedVideo would
			// otherwise defer the load again.
			s_hasInitializedSDK = true;
			s_initializationRetries = 0;

			// A replayed load answers at once, so its answer is reported here: the caller was told
			// Requested.
			if(s_loadInterstitialAfterInitialization && !s_interstitialPlacementId.isEmpty())
			{
				// Suppose the game called loadInterstitial("p") before initialization and was told
				// Requested. The call here returns Available if "p" is ready, which reports a
				// load. NotAvailable or RequestFailed reports a failure instead.
				if(loadInterstitial(s_interstitialPlacementId) == AdapterUtils.AdLoadState.Available.getValue())
					onInterstitialLoaded(s_interstitialPlacementId, NETWORK);
				else
					onInterstitialFailedToLoad(INTERSTITIAL_AD_LOAD_FAIL_ERROR, s_interstitialPlacementId, NETWORK);
				// Clearing the held load stops a later completion callback from replaying it
				// again.
				s_loadInterstitialAfterInitialization = false;
				s_interstitialPlacementId = "";
			}

			if(s_loadRewardedVideoAfterInitialization && !s_rewardedVideoPlacementId.isEmpty())
			{
				if(loadRewardedVideo(s_rewardedVideoPlacementId) == AdapterUtils.AdLoadState.Available.getValue())
					onRewardedVideoLoaded(s_rewardedVideoPlacementId, NETWORK);
				else
					onRewardedVideoFailedToLoad(REWARDED_VIDEO_AD_LOAD_FAIL_ERROR, s_rewardedVideoPlacementId, NETWORK);
				s_loadRewardedVideoAfterInitialization = false;
				s_rewardedVideoPlacementId = "";
			}
		}

		@Override
		public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message)
		{
			// Initialization retry with exponential backoff strategy
			GenericAdapter.onNetworkSDKInitialised(NETWORK, false, AdapterUtils.timeIntervalInSeconds(initStartTime));

			// Keeps loads deferred while a retry is pending.
			s_hasInitializedSDK = false;
			s_initializationRetries += 1;

			int maxRetries = 8;

			// The counter is increased before this check. Failures one to seven each schedule
			// another attempt, and the eighth failure stops, so there are eight attempts in all.
			if(s_initializationRetries < maxRetries)
			{
				Log.e(LOG_TAG, "UnityAds initialization failed: " + error.toString() + ": " + message + " - Retrying...");

				Velsavio.queueEvent(ThreadingContext.AndroidUi, new Runnable()
				{
					@Override
					public void run()
					{
						// The delay grows with the retry count. Handler.postDelayed treats the
						// value as milliseconds.
						final long delay = AdapterUtils.calculateExponentialBackoffDelay(s_initializationRetries);

						// A Handler created with no arguments uses the current thread's looper.
						// Creating it inside the queued UI task makes the retry run on the UI
						// thread.
						new Handler().postDelayed(new Runnable()
						{
							@Override
							public void run()
							{
								initStartTime = System.currentTimeMillis();
								UnityAds.initialize(Velsavio.getActivity().getApplicationContext(), appkey,
													s_initializationListener);
							}
						}, delay);
					}
				});
			}
			else
			{
				Log.e(LOG_TAG, "UnityAds initialization failed.");

				// When retries run out, each held load gets a failure with the SDK error as its
				// reason. The held flags and ids are left as they are.
				if(s_loadInterstitialAfterInitialization)
				{
					onInterstitialFailedToLoad(error.toString(), s_interstitialPlacementId, NETWORK);
				}

				if(s_loadRewardedVideoAfterInitialization)
				{
					onRewardedVideoFailedToLoad(error.toString(), s_rewardedVideoPlacementId, NETWORK);
				}
			}
		}
	}
}
