/*
 * Connects the IronSource rewarded-video SDK to native code. init registers a listener on the
 * Android UI context, and load reports whether a video is ready. show passes server parameters and
 * then displays a placement. The listener forwards each SDK event to a native static method, with
 * "UNKNOWN" as the network name in every call. load depends on IronSourceWrapper.initialize having
 * run first.
 */
package com.velsavio.ads;

import android.util.Log;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.velsavio.framework.Velsavio;
import com.velsavio.framework.ThreadingContext;

import java.util.HashMap;

public class IronSourceRewardedVideosWrapper
{
	private static final String TAG = "IronSourceRewardedVideosWrapper";

	/**
	 * Used as the network argument in every native callback below, because none of the listener
	 * callbacks here carries a network name.
	 */
	private static final String UNKNOWN_NETWORK = "UNKNOWN";

	/**
	 * Set under the class lock before the listener is queued, so a second call returns early even
	 * while the first registration is still pending.
	 */
	private static boolean initialized = false;

	public static synchronized boolean init(final String unityAppKey)
	{
		if (initialized)
		{
			return true;
		}

		initialized = true;

		// Listener registration and Tapjoy setup run later on the UI context, so init returns true
		// before either has happened.
		Velsavio.queueEvent(ThreadingContext.AndroidUi, new Runnable()
		{
			@Override
			public void run()
			{
				IronSource.setRewardedVideoListener(new IronSourceRewardedVideoListener());
				TapjoyHelper.init();
			}
		});

		return true;
	}

	/**
	 * Returns false if IronSourceWrapper has not started initialization. Otherwise it only asks
	 * whether a video is available now, so false can also mean not ready yet.
	 */
	public static boolean load(String placementId)
	{
		if (!IronSourceWrapper.sdkInitialized())
		{
			Log.e(TAG, "IronSource SDK is not initialized! Initialize it before loading an ad.");

			return false;
		}

		// Both show and load are done inside show for IronSource
		return IronSource.isRewardedVideoAvailable();
	}

	public static void show(String placementName, HashMap<String,String> mediationData)
	{
		// Parameters from an earlier show are cleared first so they don't carry over into this
		// one.
		IronSource.clearRewardedVideoServerParameters();
		IronSource.setRewardedVideoServerParameters(mediationData);
		IronSource.showRewardedVideo(placementName);
	}

	// Signals the native side whenever a rewarded video becomes available
	private native static void callSDKInitializedCallback();

	/**
	 * Passes placement callbacks on with the placement name, and rewards with the reward name and
	 * amount as well.
	 */
	private static class IronSourceRewardedVideoListener implements RewardedVideoListener
	{
		@Override
		public void onRewardedVideoAdClicked(Placement placement)
		{
			IronSourceRewardedVideosWrapper.onRewardedVideoDidClick(UNKNOWN_NETWORK, placement.getPlacementName());
		}

		@Override
		public void onRewardedVideoAdClosed()
		{
			IronSourceRewardedVideosWrapper.onRewardedVideoDidClose(UNKNOWN_NETWORK);
		}

		@Override
		public void onRewardedVideoAdEnded()
		{
			IronSourceRewardedVideosWrapper.onRewardedVideoDidEnd(UNKNOWN_NETWORK);
		}

		@Override
		public void onRewardedVideoAdOpened()
		{
			IronSourceRewardedVideosWrapper.onRewardedVideoDidOpen(UNKNOWN_NETWORK);
		}

		@Override
		public void onRewardedVideoAdRewarded(Placement placement)
		{
			IronSourceRewardedVideosWrapper.onDidReceiveRewardForPlacement(UNKNOWN_NETWORK, placement.getPlacementName(), placement.getRewardName(), placement.getRewardAmount());
		}

		@Override
		public void onRewardedVideoAdShowFailed(IronSourceError error)
		{
			IronSourceRewardedVideosWrapper.onRewardedVideoDidFailToShowWithError(UNKNOWN_NETWORK, error.getErrorMessage());
		}

		@Override
		public void onRewardedVideoAdStarted()
		{
			IronSourceRewardedVideosWrapper.onRewardedVideoDidStart(UNKNOWN_NETWORK);
		}

		@Override
		public void onRewardedVideoAvailabilityChanged(boolean available)
		{
			// When availability turns true, the native SDK-initialized callback runs before the
			// availability notice, and it runs again each time availability flips back to true. A
			// change to false reaches native only through the notice.
			if (available) {
				callSDKInitializedCallback();
			}

			IronSourceRewardedVideosWrapper.onRewardedVideoHasChangedAvailability(UNKNOWN_NETWORK, available);
		}
	}

	/**
	 * These bodies come from native code through JNI. Calling one before its library is loaded
	 * throws UnsatisfiedLinkError.
	 */
	private native static void onRewardedVideoDidStart(String networkName);

	private native static void onRewardedVideoDidEnd(String networkName);

	private native static void onDidReceiveRewardForPlacement(String networkName, String placementName, String rewardName, int rewardAmount);

	private native static void onRewardedVideoDidFailToShowWithError(String networkName, String errorMessage);

	private native static void onRewardedVideoDidOpen(String networkName);

	private native static void onRewardedVideoDidClose(String networkName);

	private native static void onRewardedVideoDidClick(String networkName, String placementName);

	private native static void onRewardedVideoHasChangedAvailability(String networkName, boolean available);
}
