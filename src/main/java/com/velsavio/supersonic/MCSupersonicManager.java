/*
 * Wraps the Supersonic offerwall SDK behind static entry points for native code and relays the
 * SDK's offerwall callbacks back to native methods. init creates one instance, which registers
 * itself with the activity for resume and pause forwarding and as the SDK's log listener. Until
 * that has happened, every other static call does nothing. Offerwall setup and display run on the
 * AndroidUi threading context, while each SDK callback is queued again on the Main context before
 * it reaches native code. The debug flag chosen at offerwall init decides whether SDK log lines
 * are printed.
 */
package com.velsavio.supersonic;

import android.os.Build;
import android.util.Log;

import com.velsavio.framework.AbstractActivityListener;
import com.velsavio.framework.VelsavioAndroidActivity;
import com.velsavio.framework.ThreadingContext;
import com.supersonic.adapters.supersonicads.SupersonicConfig;
import com.supersonic.mediationsdk.logger.LogListener;
import com.supersonic.mediationsdk.logger.SupersonicError;
import com.supersonic.mediationsdk.logger.SupersonicLogger;
import com.supersonic.mediationsdk.sdk.OfferwallListener;
import com.supersonic.mediationsdk.sdk.Supersonic;
import com.supersonic.mediationsdk.sdk.SupersonicFactory;

import java.util.HashMap;
import java.util.Map;

public class MCSupersonicManager extends AbstractActivityListener
		implements LogListener, OfferwallListener
{
	private static final String TAG = MCSupersonicManager.class.getSimpleName();
	/**
	 * Stays null before init or below API level 11, which makes isAvailable false and each public
	 * static call a no-op.
	 */
	private static MCSupersonicManager instance = null;

	private VelsavioAndroidActivity activity;
	private Supersonic supersonic = null;
	/**
	 * Written on the AndroidUi context by initOfferwallInternal and read in onLog; false until an
	 * offerwall init has run.
	 */
	private boolean debugSupersonic = false;


	private MCSupersonicManager(VelsavioAndroidActivity a_activity)
	{
		activity = a_activity;
		// Registering here is what lets onResume and onPause forward the activity lifecycle to the
		// SDK.
		activity.addListener(this);

		supersonic = SupersonicFactory.getInstance();
		supersonic.setLogListener(this);
	}


	public static void init(VelsavioAndroidActivity a_activity)
	{
		// Only available from API level 11
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			// Only the first call creates the instance; later calls, even with another activity,
			// are ignored.
			if (instance == null)
				instance = new MCSupersonicManager(a_activity);
		}
	}

	@Override
	public void onLog(SupersonicLogger.SupersonicTag logTag, String message, int logLevel)
	{
		if (debugSupersonic)
		{
			// The SDK's level is passed straight through as the Android log priority, and the
			// string form of the SDK tag becomes the log tag.
			Log.println(logLevel, logTag.toString(), message);
		}
	}

	@Override
	public void onOfferwallInitSuccess()
	{
		// Run so the callback is on the GL Thread
		activity.queueEvent(ThreadingContext.Main, new Runnable() {
			@Override
			public void run() {
				MCSupersonicManager.nativeOnOfferwallInitSuccess();
			}
		});
	}

	@Override
	public void onOfferwallInitFail(final SupersonicError error)
	{
		// Run so the callback is on the GL Thread
		activity.queueEvent(ThreadingContext.Main, new Runnable() {
			@Override
			public void run() {
				// Code and message are read inside the runnable, so the error object itself is
				// captured and unpacked on the Main context.
				MCSupersonicManager.nativeOnOfferwallInitFail(error.getErrorCode(), error.getErrorMessage());
			}
		});
	}

	@Override
	public void onOfferwallOpened()
	{
		// Run so the callback is on the GL Thread
		activity.queueEvent(ThreadingContext.Main, new Runnable() {
			@Override
			public void run() {
				MCSupersonicManager.nativeOnOfferwallOpened();
			}
		});
	}

	@Override
	public void onOfferwallShowFail(final SupersonicError error)
	{
		// Run so the callback is on the GL Thread
		activity.queueEvent(ThreadingContext.Main, new Runnable() {
			@Override
			public void run() {
				MCSupersonicManager.nativeOnOfferwallShowFail(error.getErrorCode(), error.getErrorMessage());
			}
		});
	}

	@Override
	public boolean onOfferwallAdCredited(final int credits, final int totalCredits, final boolean totalCreditsFlag)
	{
		Log.i(TAG, "onOfferwallAdCredited: " + credits + ", " + totalCredits + ", " + totalCreditsFlag);

		// Run so the callback is on the GL Thread
		activity.queueEvent(ThreadingContext.Main, new Runnable() {
			@Override
			public void run() {
				MCSupersonicManager.nativeOnOfferwallAdCredited(credits, totalCredits, totalCreditsFlag);
			}
		});

		// True is returned to the SDK before the queued native handler runs, so the boolean from
		// nativeOnOfferwallAdCredited does not affect it.
		return true;
	}

	@Override
	public void onGetOfferwallCreditsFail(final SupersonicError error)
	{
		// Run so the callback is on the GL Thread
		activity.queueEvent(ThreadingContext.Main, new Runnable() {
			@Override
			public void run() {
				MCSupersonicManager.nativeOnGetOfferwallCreditsFail(error.getErrorCode(), error.getErrorMessage());
			}
		});
	}

	@Override
	public void onOfferwallClosed()
	{
		// Run so the callback is on the GL Thread
		activity.queueEvent(ThreadingContext.Main, new Runnable() {
			@Override
			public void run() {
				MCSupersonicManager.nativeOnOfferwallClosed();
			}
		});
	}

	@Override
	public void onResume()
	{
		// Both lifecycle hooks pass the activity stored at construction.
		supersonic.onResume(activity);
	}

	@Override
	public void onPause()
	{
		supersonic.onPause(activity);
	}

	private static boolean isAvailable()
	{
		return instance != null && instance.supersonic != null;
	}

	public static void initOfferwall(final String appKey, final String uniqueUserId, final boolean clientSideCallbacks, final boolean debug)
	{
		// An empty map adds nothing to custom parameters already in the SDK config, or stores an
		// empty map when there are none.
		Map<String,String> customParams = new HashMap<String, String>();
		initOfferwall(appKey, uniqueUserId, clientSideCallbacks, debug, customParams);
	}

	public static void initOfferwall(final String appKey, final String uniqueUserId, final boolean clientSideCallbacks, final boolean debug, String[] extraParamKeys, String[] extraParamValues )
	{
		Map<String,String> customParams = new HashMap<String, String>();
		if (extraParamKeys != null && extraParamValues != null )
		{
			// Keys and values pair by index and stop at the shorter array: 3 keys with 2 values
			// give 2 entries, and a repeated key keeps its last value. If either array is null the
			// map stays empty.
			for ( int i = 0; (i < extraParamKeys.length && i < extraParamValues.length); ++i )
			{
				customParams.put(extraParamKeys[i], extraParamValues[i]);
			}
		}
		initOfferwall(appKey, uniqueUserId, clientSideCallbacks, debug, customParams);
	}

	public static void initOfferwall(final String appKey, final String uniqueUserId, final boolean clientSideCallbacks, final boolean debug, Map<String,String> extraParams )
	{
		if (isAvailable())
		{
			instance.initOfferwallInternal(appKey, uniqueUserId, clientSideCallbacks, debug, extraParams);
		}
	}

	public static void showOfferWall()
	{
		if (isAvailable())
		{
			instance.showOfferWallInternal();
		}
	}

	public static void showOfferWallWithCustomParameters(String[] parameters)
	{
		Map<String,String> customParams = new HashMap<String, String>();
		if (isAvailable())
		{
			// Parameters come as key/value pairs
			for ( int i = 0; i + 1 < parameters.length; i+=2)
			{
				// parameters must be non-null once the instance exists. Stepping i by 2 while i+1
				// is in range drops a trailing unpaired element: with 5 entries, pairs (0,1) and
				// (2,3) are used and index 4 is ignored.
				String key = parameters[i];
				String value = parameters[i+1];
				customParams.put(key, value);
			}
			instance.showOfferwallWithCustomParametersInternal(customParams);
		}
	}

	private void initOfferwallInternal(final String appKey, final String uniqueUserId, final boolean clientSideCallbacks, final boolean debug, final Map<String,String> customParams)
	{
		Log.i(TAG, "Initializing offerwall");
		activity.queueEvent(ThreadingContext.AndroidUi, new Runnable() {
			@Override
			public void run() {
				debugSupersonic = debug;
				// The listener is set before initOfferwall is called so that init success or
				// failure reaches this object.
				supersonic.setOfferwallListener(MCSupersonicManager.this);
				if ( customParams != null )
				{
					// New entries are merged into any custom parameters already held by the SDK
					// config, overwriting matching keys, and the result is stored back, so they
					// carry over to later init and show calls.
					Map<String, String> extraParams = SupersonicConfig.getConfigObj().getOfferwallCustomParams();
					if ( extraParams != null )
					{
						extraParams.putAll(customParams);
					}
					else
					{
						extraParams = customParams;
					}
					SupersonicConfig.getConfigObj().setOfferwallCustomParams(extraParams);
				}
				// Client-side callback mode is set before initOfferwall so the init uses it.
				SupersonicConfig.getConfigObj().setClientSideCallbacks(clientSideCallbacks);
				supersonic.initOfferwall(activity, appKey, uniqueUserId);
			}
		});
	}

	private void showOfferWallInternal()
	{
		Log.i(TAG, "Showing offerwall");
		activity.queueEvent(ThreadingContext.AndroidUi, new Runnable() {
			@Override
			public void run() {
				supersonic.showOfferwall();
			}
		});
	}

	private void showOfferwallWithCustomParametersInternal(final Map<String,String> customParams)
	{
		Log.i(TAG, "Showing offerwall with custom parameters");
		activity.queueEvent(ThreadingContext.AndroidUi, new Runnable() {
			@Override
			public void run() {
				// This is the same merge as during init, so parameters added for one show remain
				// in the config for later shows.
				if ( customParams != null )
				{
					Map<String, String> extraParams = SupersonicConfig.getConfigObj().getOfferwallCustomParams();
					if ( extraParams != null )
					{
						extraParams.putAll(customParams);
						SupersonicConfig.getConfigObj().setOfferwallCustomParams(extraParams);
					}
					else
					{
						SupersonicConfig.getConfigObj().setOfferwallCustomParams(customParams);
					}
				}
				supersonic.showOfferwall();
			}
		});
	}

	// Native Methods
	private static native void nativeOnOfferwallInitSuccess();
	private static native void nativeOnOfferwallInitFail(int errorCode, String errorMessage);
	private static native void nativeOnOfferwallOpened();
	private static native void nativeOnOfferwallShowFail(int errorCode, String errorMessage);
	private static native boolean nativeOnOfferwallAdCredited(int credits, int totalCredits, boolean totalCreditsFlag);
	private static native void nativeOnGetOfferwallCreditsFail(int errorCode, String errorMessage);
	private static native void nativeOnOfferwallClosed();
}
