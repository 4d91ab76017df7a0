package com.velsavio.ads.ulam;

import android.util.Log;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.logger.IronSourceLogger;
import com.ironsource.mediationsdk.logger.LogListener;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;
import com.velsavio.framework.AbstractActivityListener;
import com.velsavio.framework.Velsavio;
import com.velsavio.framework.ThreadingContext;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Bridges the ironSource demand-only SDK to GenericAdapter. Every entry point is static, and SDK
 * calls that need the activity are queued to the Android UI thread.
 */
public class IronSourceAdapter extends GenericAdapter
{
	public static final String DEBUG_TAG = "MCAds - Ironsource";

	private static final String NETWORK = "ironsource";

	private static boolean s_initialized = false;

	private static IronsourceActivityListener s_activityListener = null;
	private static IronsourceInterstitialListener s_interstitialListener = null;
	private static IronsourceRewardedVideoListener s_rewardedVideoListener = null;
	private static IronsourceLogListener s_logListener = null;

	/**
	 * Instance ids whose ad reported ready and has not yet gone through a show call.
	 */
	// The SDK's callbacks add to these on the UI thread while the game's loads and shows read them.
	private static Set<String> interstitialsLoaded = Collections.synchronizedSet(new HashSet<String>());
	private static Set<String> rewardedVideosLoaded = Collections.synchronizedSet(new HashSet<String>());

	// ----------------------------------------------
	//		C++ INTERFACE
	// ----------------------------------------------

    public static void setUserId(String user_id) {
        IronSource.setDynamicUserId(user_id);
    }

	public static void setGDPRDataProtectionPolicy(boolean consent)
	{
		IronSource.setConsent(consent);
	}

	public static void setCCPADataProtectionPolicy(boolean consent)
	{
		// The value sent is the inverse of consent: consent true sends do_not_sell "false", and
		// consent false sends "true".
		String consentValue = consent ? "false" : "true";
		IronSource.setMetaData("do_not_sell", consentValue);
	}

	public static void setLoggingDebug(boolean enabled)
	{
	    // Only the first enabled call installs a listener; a later false removes it.
	    if (enabled && s_logListener == null) {
            s_logListener = new IronsourceLogListener();
            IronSource.setLogListener(s_logListener);
        } else if (!enabled && s_logListener != null) {
            s_logListener = null;
            IronSource.setLogListener(null);
        }
	}

	/**
	 * Returns true on every call, repeats included, because the SDK is actually started later on
	 * the UI thread.
	 */
	public static synchronized boolean initializeSDK(final String app_key, final boolean useInterstitials, final boolean
																												   useRewardedVideos)
	{
		if(s_initialized)
			return true;

		// The flag is set before the work is queued, so a second call that arrives before the
		// runnable runs returns early instead of queuing another initialisation.
		s_initialized = true;

		Velsavio.queueEvent(ThreadingContext.AndroidUi, new Runnable()
		{
			@Override
			public void run()
			{
			    s_activityListener = new IronsourceActivityListener();
			    Velsavio.addListener(s_activityListener);
			    // These are called by hand because the activity is already running when the
			    // listener is added, so its own start and resume have already happened.
			    s_activityListener.onStart();
			    s_activityListener.onResume();

				if(useInterstitials)
				{
					s_interstitialListener = new IronsourceInterstitialListener();
                    IronSource.setISDemandOnlyInterstitialListener(s_interstitialListener);
				}
				if(useRewardedVideos)
				{
					s_rewardedVideoListener = new IronsourceRewardedVideoListener();
                    IronSource.setISDemandOnlyRewardedVideoListener(s_rewardedVideoListener);
				}

                long init_timestamp = System.currentTimeMillis();

				// Initialize IronSource SDK
				IronSource.initISDemandOnly(Velsavio.getActivity().getApplicationContext(), app_key,
						IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.REWARDED_VIDEO);

				// Success is reported as soon as initISDemandOnly returns; no completion callback
				// is awaited.
				GenericAdapter.onNetworkSDKInitialised(NETWORK, true, AdapterUtils.timeIntervalInSeconds(init_timestamp));
			}
		});

		return true;
	}

	public static boolean isSDKInitialized()
	{
		return s_initialized;
	}

	public static int loadInterstitial(final String instance_id)
	{
		// A load made before initializeSDK fails at once rather than being deferred.
		if(!s_initialized)
			return AdapterUtils.AdLoadState.RequestFailed.getValue();

		// The set is filled only by onInterstitialAdReady and emptied only by showInterstitial, so
		// an ad that is ready but not yet shown blocks further loads for that id.
		if(interstitialsLoaded.contains(instance_id))
		{
			Log.e(DEBUG_TAG, "Ironsource can only have one interstitial cached per instance id");
			return AdapterUtils.AdLoadState.RequestFailed.getValue();
		}

		Velsavio.queueEvent(ThreadingContext.AndroidUi, new Runnable()
		{
			@Override
			public void run()
			{
			    // The listener is registered again before each load. It is null when initializeSDK
			    // was called with useInterstitials false, and then none is set.
			    if (s_interstitialListener != null)
			        IronSource.setISDemandOnlyInterstitialListener(s_interstitialListener);

				IronSource.loadISDemandOnlyInterstitial(Velsavio.getActivity(), instance_id);
			}
		});

		return AdapterUtils.AdLoadState.Requested.getValue();
	}

	public static int loadRewardedVideo(final String instance_id)
	{
		if(!s_initialized)
			return AdapterUtils.AdLoadState.RequestFailed.getValue();

		if(rewardedVideosLoaded.contains(instance_id))
		{
			Log.e(DEBUG_TAG, "Ironsource can only have one rewarded video cached per instance id");
			return AdapterUtils.AdLoadState.RequestFailed.getValue();
		}

		Velsavio.queueEvent(ThreadingContext.AndroidUi, new Runnable()
		{
			@Override
			public void run()
			{
                if (s_rewardedVideoListener != null)
                    IronSource.setISDemandOnlyRewardedVideoListener(s_rewardedVideoListener);

				IronSource.loadISDemandOnlyRewardedVideo(Velsavio.getActivity(), instance_id);
			}
		});

		return AdapterUtils.AdLoadState.Requested.getValue();
	}

	public static boolean showInterstitial(final String instance_id)
	{
		// The id is removed before the readiness check, so even a false return frees it for a new
		// loadInterstitial call.
		interstitialsLoaded.remove(instance_id);

        final String placementId = instance_id;

		// The readiness check runs on the calling thread; only the show itself is queued to the UI
		// thread.
		if(IronSource.isISDemandOnlyInterstitialReady(instance_id))
		{
			Velsavio.queueEvent(ThreadingContext.AndroidUi, new Runnable()
			{
				@Override
				public void run()
				{
					IronSource.showISDemandOnlyInterstitial(placementId);
				}
			});

			return true;
		}
		else
		{
			Log.e(DEBUG_TAG, "Ironsource has no interstitial available!");
		}

		return false;
	}

	public static boolean showRewardedVideo(final String instance_id, final HashMap<String, String> customParameters)
	{
		rewardedVideosLoaded.remove(instance_id);

		final String placementId = instance_id;

		if(IronSource.isISDemandOnlyRewardedVideoAvailable(instance_id))
		{
		    Velsavio.queueEvent(ThreadingContext.AndroidUi, new Runnable() {
                @Override
                public void run() {
                    // Parameters are cleared first so values from an earlier show do not carry
                    // over into this one.
                    IronSource.clearRewardedVideoServerParameters();
                    IronSource.setRewardedVideoServerParameters(customParameters);
                    IronSource.showISDemandOnlyRewardedVideo(placementId);
                }
            });
			return true;
		}
		else
		{
			Log.e(DEBUG_TAG, "Ironsource has no rewarded video available!");
		}

		return false;
	}

	// ----------------------------------------------
	//		CALLBACKS
	// ----------------------------------------------


	private static class IronsourceLogListener implements LogListener {
	    @Override
        public void onLog(IronSourceLogger.IronSourceTag tag, String message, int logLevel) {
            Log.d("IronSource", String.valueOf(logLevel) + " - " + message);
        }
	}

	private static class IronsourceActivityListener extends AbstractActivityListener
	{
		/**
		 * Stops two resumes in a row from reaching the SDK, since initializeSDK calls onResume
		 * directly and the framework may deliver its own as well. Only onPause re-arms it.
		 */
		private boolean ignoreNextResume = false;

        @Override
        public void onResume() {
            if (!ignoreNextResume) {
                ignoreNextResume = true;
                IronSource.onResume(Velsavio.getActivity());
            }
        }
        @Override
        public void onPause() {
            ignoreNextResume = false;
            IronSource.onPause(Velsavio.getActivity());
        }
	}

	private static class IronsourceInterstitialListener implements ISDemandOnlyInterstitialListener
	{
		/**
		 * Called when Interstitial ad successfully loaded
		 * this callback will be called once per load.
		 * @param instance_id : the demand source
		 */
		@Override
		public void onInterstitialAdReady(String instance_id) {
            // The id is recorded before the GenericAdapter callback, so any load triggered from
            // that callback is already refused as a duplicate.
            interstitialsLoaded.add(instance_id);
			onInterstitialLoaded(instance_id, NETWORK);
        }

		/**
		 * Called when Interstitial ad fails to load
		 * @param instance_id : the demand source
		 * @param ironSourceError - ironSourceError object that includes the reason for the error
		 */
		@Override
		public void onInterstitialAdLoadFailed(String instance_id, IronSourceError ironSourceError) {
			// The error is passed as "code: message"; the rewarded video failures below pass only
			// the message.
			onInterstitialFailedToLoad(ironSourceError.getErrorCode() + ": " + ironSourceError.getErrorMessage(), instance_id, NETWORK);
		}

		/**
		 * Called when Interstitial ad successfully opens
		 * @param instance_id : the demand source
		 */
		@Override
		public void onInterstitialAdOpened(String instance_id) {
			onInterstitialShown(instance_id, NETWORK);
		}

		/**
		 * Called when Interstitial ad is closed
		 * @param instance_id : the demand source
		 */
		@Override
		public void onInterstitialAdClosed(String instance_id) {
			onInterstitialDismissed(instance_id, NETWORK);
		}

		/**
		 * Called when Interstitial ad fails to show
		 * @param instance_id : the demand source
		 * @param error - ironSourceError object that includes the reason for the error
		 */
		@Override
		public void onInterstitialAdShowFailed(String instance_id, IronSourceError error) {
			GenericAdapter.onInterstitialFailedToShow(error.getErrorCode() + ": " + error.getErrorMessage(), instance_id,
													  NETWORK);
		}

		/**
		 * Called when Interstitial ad is clicked during Interstitial display.
		 * @param instance_id : the demand source
		 */
		@Override
		public void onInterstitialAdClicked(String instance_id) {
			onInterstitialClicked(instance_id, NETWORK);
		}
	}

	private static class IronsourceRewardedVideoListener implements ISDemandOnlyRewardedVideoListener
	{
		// Rewarded Video Callbacks - these give ad instance ids!
		/**
		 Invoked when the video ad is loaded successfully.
		 @param instanceId -the demand source
		 */
		@Override
		public void onRewardedVideoAdLoadSuccess(String instanceId) {
            rewardedVideosLoaded.add(instanceId);
			onRewardedVideoLoaded(instanceId, NETWORK);
        }

		/**
		 Invoked when the video ad load failed.
		 @param instanceId -the demand source
		 @param ironSourceError - ironSourceError object that includes the reason for the error
		 */
		@Override
		public void onRewardedVideoAdLoadFailed(String instanceId, IronSourceError ironSourceError) {
			onRewardedVideoFailedToLoad(ironSourceError.getErrorMessage(), instanceId, NETWORK);
		}

		/**
		 Invoked when the RewardedVideo ad has opened. This is the impression indication.
		 @param instanceId -the demand source
		 */
		@Override
		public void onRewardedVideoAdOpened(String instanceId) {
			onRewardedVideoShown(instanceId, NETWORK);
		}

		/**
		 Invoked when the RewardedVideo ad is closed, i.e. the user is sent back to the app screen.
		 @param instanceId -the demand source
		 */
		@Override
		public void onRewardedVideoAdClosed(String instanceId) {
			onRewardedVideoDismissed(instanceId, NETWORK);
		}

		/**
		 Invoked when the RewardedVideo failed to show.
		 @param instanceId -the demand source
		 @param ironSourceError - ironSourceError object that includes the reason for the error
		 */
		@Override
		public void onRewardedVideoAdShowFailed(String instanceId, IronSourceError ironSourceError) {
			onRewardedVideoFailedToShow(ironSourceError.getErrorMessage(), instanceId, NETWORK);
		}

		/**
		 Invoked when the end user clicked on the RewardedVideo ad
		 @param instanceId -the demand source
		 */
		@Override
		public void onRewardedVideoAdClicked(String instanceId) {
			onRewardedVideoClicked(instanceId, NETWORK);
		}

		/**
		 Invoked when an ad has been successfully shown and the user earned the reward.
		 @param instanceId -the demand source
		 */
		@Override
		public void onRewardedVideoAdRewarded(String instanceId) {
			// This callback carries no reward name or amount, so an empty string and zero are
			// sent.
			onRewardedVideoRewarded(instanceId, "", 0, NETWORK);
		}
	}
}
