/*
 * Relays Chartboost interstitial, More Apps and click-recording callbacks to native code. Each
 * event handler captures its arguments in a Runnable and queues it on the activity's Main
 * threading context, where the matching static native method receives them unchanged. The handler
 * returns without waiting for that call. The should* methods answer the SDK's permission questions
 * with fixed values. Dismissing an interstitial also starts caching a new one for the same
 * location on the Android UI thread.
 */
package com.velsavio.chartboost;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.velsavio.framework.VelsavioAndroidActivity;
import com.velsavio.framework.ThreadingContext;

public class MCChartboostDelegate extends ChartboostDelegate
{
    /**
     * Used to queue every native notification and, on dismissal, to reach the UI thread; it is
     * assigned only by the constructor.
     */
    private VelsavioAndroidActivity mActivity;

    /// Constructors

    public MCChartboostDelegate(VelsavioAndroidActivity activity)
    {
        mActivity = activity;
    }

    /// ChartboostDelegate

    @Override
    public boolean shouldDisplayInterstitial(final String location)
    {
        // The native notification is queued rather than called, so it runs after this method has
        // already returned true to the SDK.
        mActivity.queueEvent(ThreadingContext.Main, new Runnable() {
            @Override
            public void run() {
                MCChartboostDelegate.willDisplayInterstitialJNI(location);
            }
        });

        // Display is allowed here, not decided by native code, which only learns of it through the
        // queued notification.
        return true;
    }

    @Override
    public boolean shouldRequestInterstitial(final String location)
    {
        // Requests for any location are permitted, and no native callback is made for this
        // question.
        return true;
    }

    @Override
    public void didCacheInterstitial(final String location)
    {
        mActivity.queueEvent(ThreadingContext.Main, new Runnable() {
            @Override
            public void run() {
                MCChartboostDelegate.didCacheInterstitialJNI(location);
            }
        });
    }

    @Override
    public void didFailToLoadInterstitial(final String location, final CBError.CBImpressionError err)
    {
        // Both the location and the SDK's error object are captured and handed to native code as
        // they are, without turning the error into a code or message.
        mActivity.queueEvent(ThreadingContext.Main, new Runnable() {
            @Override
            public void run() {
                MCChartboostDelegate.didFailToLoadInterstitialJNI(location, err);
            }
        });
    }

    @Override
    public void didDismissInterstitial(final String location)
    {
        // Requests a fresh interstitial for the same location so another is cached for the next
        // display; this runs on the UI thread, separately from the native notification queued
        // below.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Chartboost.cacheInterstitial(location);
            }
        });

        mActivity.queueEvent(ThreadingContext.Main, new Runnable() {
            @Override
            public void run() {
                MCChartboostDelegate.didDismissInterstitialJNI(location);
            }
        });
    }

    @Override
    public void didCloseInterstitial(final String location)
    {
        mActivity.queueEvent(ThreadingContext.Main, new Runnable() {
            @Override
            public void run() {
                MCChartboostDelegate.didCloseInterstitialJNI(location);
            }
        });
    }

    @Override
    public void didClickInterstitial(final String location)
    {
        mActivity.queueEvent(ThreadingContext.Main, new Runnable() {
            @Override
            public void run() {
                MCChartboostDelegate.didClickInterstitialJNI(location);
            }
        });
    }
    
    public void didShowInterstitial(final String location) 
    {
        mActivity.queueEvent(ThreadingContext.Main, new Runnable() {
            @Override
            public void run() {
                MCChartboostDelegate.didShowInterstitialJNI(location);
            }
        });
    }

    /**
     * The More Apps questions all answer true, allowing the loading view, the request and the
     * display without consulting native code.
     */
    public boolean shouldDisplayLoadingViewForMoreApps()
    {
        return true;
    }

    public boolean shouldRequestMoreApps()
    {
        return true;
    }

    public boolean shouldDisplayMoreApps()
    {
        return true;
    }

    public void didFailToLoadMoreApps(final CBError.CBImpressionError err)
    {
        mActivity.queueEvent(ThreadingContext.Main, new Runnable() {
            @Override
            public void run() {
                MCChartboostDelegate.didFailToLoadMoreAppsJNI(err);
            }
        });
    }

    public void didCacheMoreApps() {
        mActivity.queueEvent(ThreadingContext.Main, new Runnable() {
            @Override
            public void run() {
                MCChartboostDelegate.didCacheMoreAppsJNI();
            }
        });
    }

    public void didDismissMoreApps()
    {
        mActivity.queueEvent(ThreadingContext.Main, new Runnable()
        {
            @Override
            public void run()
            {
                MCChartboostDelegate.didDismissMoreAppsJNI();
            }
        });
    }

    public void didCloseMoreApps()
    {
        mActivity.queueEvent(ThreadingContext.Main, new Runnable()
        {
            @Override
            public void run()
            {
                MCChartboostDelegate.didCloseMoreAppsJNI();
            }
        });
    }

    public void didClickMoreApps()
    {
        mActivity.queueEvent(ThreadingContext.Main, new Runnable()
        {
            @Override
            public void run()
            {
                MCChartboostDelegate.didClickMoreAppsJNI();
            }
        });
    }

    public void didShowMoreApps()
    {
        mActivity.queueEvent(ThreadingContext.Main, new Runnable()
        {
            @Override
            public void run()
            {
                MCChartboostDelegate.didShowMoreAppsJNI();
            }
        });
    }

    /**
     * Unlike the other permission answers this returns false, declining interstitial requests
     * during the app's first session.
     */
    public boolean shouldRequestInterstitialsInFirstSession()
    {
        return false;
    }

    @Override
    public void didFailToRecordClick(final String uri, final CBError.CBClickError err)
    {
        // The failed click URI and the click error object go straight to native code on the Main
        // context.
        mActivity.queueEvent(ThreadingContext.Main, new Runnable() {
            @Override
            public void run() {
                MCChartboostDelegate.didFailToRecordClickJNI(uri, err);
            }
        });
    }

    /// Native

    public static native void willDisplayInterstitialJNI(String location);
    /**
     * Native counterparts, one per forwarded event, each taking the same arguments as its Java
     * handler. A queued call throws UnsatisfiedLinkError if the loaded native library does not
     * provide the method.
     */
    public static native void didCacheInterstitialJNI(String location);
    public static native void didFailToLoadInterstitialJNI(String location, CBError.CBImpressionError err);
    public static native void didDismissInterstitialJNI(String location);
    public static native void didCloseInterstitialJNI(String location);
    public static native void didClickInterstitialJNI(String location);
    public static native void didShowInterstitialJNI(String location);
    public static native void didFailToLoadMoreAppsJNI(CBError.CBImpressionError err);
    public static native void didCacheMoreAppsJNI();
    public static native void didDismissMoreAppsJNI();
    public static native void didCloseMoreAppsJNI();
    public static native void didClickMoreAppsJNI();
    public static native void didShowMoreAppsJNI();
    public static native void didFailToRecordClickJNI(String uri, CBError.CBClickError err);
}
