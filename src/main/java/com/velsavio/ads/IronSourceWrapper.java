/*
 * Sets up the IronSource SDK: consent, user id, debug logging, an optional user segment, and
 * pause/resume forwarding. initialize marks the SDK initialized at once and builds the segment on
 * the calling thread. It then queues consent, rewarded-video init and lifecycle listener
 * registration on the Android UI context. The stored consent flag is shared: setUserConsentGDPR
 * pushes it to the SDK only after initialize, and otherwise the queued init task applies it.
 */
package com.velsavio.ads;

import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceSegment;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceLogger;
import com.ironsource.mediationsdk.logger.LogListener;
import com.velsavio.framework.AbstractActivityListener;
import com.velsavio.framework.Velsavio;
import com.velsavio.framework.ThreadingContext;

import java.util.HashMap;
import java.util.Map;

public class IronSourceWrapper
{
	private static boolean initialized = false;
	/**
	 * Read by the queued init task, so consent set before initialize still reaches the SDK.
	 */
	private static boolean userConsentGDPR = false;
	/**
	 * Non-null exactly while debug logging is on, which stops the listener from being registered
	 * twice or cleared when none was set.
	 */
	private static IronSourceLogListener logListener = null;

	private static class IronSourceLogListener implements LogListener
	{
		@Override
		public void onLog(IronSourceLogger.IronSourceTag type, String data, int level)
		{
			// Each line is prefixed with the numeric level; the tag type is dropped.
			Log.d("IronSource", "" + level + " - " + data);
		}
	}

	public static boolean sdkInitialized()
	{
		return initialized;
	}

	public static void setLoggingDebug(boolean enable)
	{
		if (enable && logListener == null) {
			logListener = new IronSourceLogListener();
			IronSource.setLogListener(logListener);
		} else if (!enable && logListener != null) {
			logListener = null;
			IronSource.setLogListener(null);
		}
	}

	public static void setUserConsentGDPR(boolean consent)
	{
		if (consent != userConsentGDPR)
		{
			userConsentGDPR = consent;

			if (sdkInitialized())
			{
				IronSource.setConsent(consent);
			}
		}
	}

	public static void setUserId(String userId)
	{
		IronSource.setDynamicUserId(userId);
	}

	private static class IronSourceActivityListener extends AbstractActivityListener
	{
		/**
		 * Starts false, so the first resume is forwarded. For the sequence resume, resume, pause,
		 * resume, only the first and third resumes reach IronSource.
		 */
		private boolean ignoreNextResume = false;

		@Override
		public void onPause()
		{
			// Only forward onResume to IronSource if we paused before.
			ignoreNextResume = false;

			IronSource.onPause(Velsavio.getActivity());
		}

		@Override
		public void onResume()
		{
			if (!ignoreNextResume)
			{
				ignoreNextResume = true;

				IronSource.onResume(Velsavio.getActivity());
			}
		}
	}

	public static synchronized boolean initialize(final String appKey, String segment, HashMap<String, String> segmentValues)
	{
		if (initialized)
		{
			return true;
		}

		initialized = true;

		// segment must be non-null. An empty segment skips segment setup, and segmentValues is
		// then not read.
		if (!segment.isEmpty())
		{
			IronSourceSegment is_segment = new IronSourceSegment();
			is_segment.setSegmentName(segment);

			// Countdown: with 7 entries, the first 5 are set, the 6th drives the count to -1 and
			// stops the loop. HashMap iteration order decides which 5 are kept.
			int customParams = 5;
			for (Map.Entry<String, String> entry : segmentValues.entrySet())
			{
				--customParams;
				if (customParams < 0) {
					Log.e("IronSource", "IronSource only supports 5 custom values per segment!");
					break;
				}
				is_segment.setCustom(entry.getKey(), entry.getValue());
			}

			IronSource.setSegment(is_segment);
		}

		Velsavio.queueEvent(ThreadingContext.AndroidUi, new Runnable()
		{
			@Override
			public void run()
			{
				// Consent is set before init so the SDK starts with the stored value.
				IronSource.setConsent(userConsentGDPR);
				IronSource.init(Velsavio.getActivity(), appKey, IronSource.AD_UNIT.REWARDED_VIDEO);

				IronSourceActivityListener platformListener = new IronSourceActivityListener();

				Velsavio.addListener(platformListener);
				// Start and resume are sent by hand right after registration. That first onResume
				// always reaches IronSource with the current activity.
				platformListener.onStart();
				platformListener.onResume();

				// Integration validation runs only when the app is built debuggable.
				if ((Velsavio.getActivity().getApplication().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
				{
					IntegrationHelper.validateIntegration(Velsavio.getActivity());
				}
			}
		});

		return true;
	}
}
