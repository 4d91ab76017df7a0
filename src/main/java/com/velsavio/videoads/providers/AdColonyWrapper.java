/*
 * Adapts the AdColony SDK to the registry's provider interface, for rewarded (V4VC) videos in one
 * zone. The constructor checks the config and subscribes to activity lifecycle events. init
 * configures the SDK once on the UI thread, and displayAd shows a new ad there when the provider
 * is enabled and initialized. SDK callbacks keep the cached availability flag current and are
 * passed on as MCVideoAds signals: a successful reward sends a reward signal, and an attempt that
 * ends without one sends a closed signal. Parameterized and request queries always answer false.
 */
package com.velsavio.videoads.providers;

import android.os.Build;
import android.util.Log;

import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyV4VCAd;
import com.jirbo.adcolony.AdColonyV4VCListener;
import com.jirbo.adcolony.AdColonyV4VCReward;
import com.velsavio.framework.AbstractActivityListener;
import com.velsavio.framework.VelsavioAndroidActivity;
import com.velsavio.videoads.MCVideoAds;
import com.velsavio.videoads.ProviderConfig;
import com.velsavio.videoads.ProviderWrapper;

public class AdColonyWrapper extends AbstractActivityListener
  implements ProviderWrapper,
             AdColonyAdListener,
             AdColonyAdAvailabilityListener,
             AdColonyV4VCListener
{
  public static final String LOG_TAG = "MCVideoAds";

  private String _appId;
  private String _userId;
  private String _zoneId;

  private boolean _enabled;
  private int _order;

  private boolean _adsAvailable = false;  // Default to false, and later update this value based on the AdColony SDK events

  private VelsavioAndroidActivity _activity;

  /**
   * Written and read only inside UI-thread runnables, where it stops the SDK from being configured
   * a second time.
   */
  private boolean _initialized = false;

  /**
   * Reset for each display, so the end of an attempt can tell a rewarded video from one closed
   * early or never shown, as Flurry's onAdClosed does.
   */
  private boolean _videoRewarded = false;

  /**
   * Throws before touching the activity, so a rejected config never becomes a lifecycle listener;
   * registerAdProvider turns either exception into a false result.
   */
  public AdColonyWrapper(VelsavioAndroidActivity activity,
                         ProviderConfig providerConfig) throws IllegalArgumentException
  {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD_MR1)
      throw new UnsupportedOperationException("Android 10 is required to use AdColony");

    _appId = providerConfig.appId;
    _userId = providerConfig.userId;
    _zoneId = providerConfig.zoneId;
    _order = providerConfig.order;
    _enabled = providerConfig.enabled;

    // A missing user id or a disabled provider is an invalid configuration, so you get an exception.
    if (_userId == null || _userId.isEmpty() || !_enabled)
      throw new IllegalArgumentException("invalid user id or not enabled");

    _activity = activity;
    _activity.addListener(this);
  }

  /**
   * Posting to the UI thread means configuration can finish after init returns; calling init again
   * does nothing once the flag is set.
   */
  public void init()
  {
    _activity.runOnUiThread(new Runnable()
    {
      @Override
      public void run()
      {
        if (!_initialized)
        {
          _initialized = true;

          AdColony.setCustomID(_userId);
          AdColony.configure(_activity, "version:2.1.1,store:google", _appId, _zoneId);
          AdColony.addAdAvailabilityListener(AdColonyWrapper.this);
          AdColony.addV4VCListener(AdColonyWrapper.this);

          Log.i(LOG_TAG, String.format("AdColony configured - appId: %s uid: %s", _appId, _userId));
        }
      }
    });
  }

  public boolean isInitialized()
  {
    return _initialized;
  }

  @Override
  public boolean reconfigureProvider(ProviderConfig providerConfig)
  {
    boolean success = true;

    Log.i(LOG_TAG, getClass().toString() + " reconfiguring");

    _order = providerConfig.order;
    Log.i(LOG_TAG, "priority: " + _order);

    Log.i(LOG_TAG, "appId can't be changed by reconfigure");

    Log.i(LOG_TAG, "zoneId can't be changed by reconfigure");

    _enabled = providerConfig.enabled;
    Log.i(LOG_TAG, "enabled: " + _enabled);

    // We don't change any other params if disabled.
    if(_enabled)
    {
      if(providerConfig.userId == null || providerConfig.userId.isEmpty())
      {
        Log.i(LOG_TAG, "userId is empty");
        Log.i(LOG_TAG, "will not update saved userId");
        success = false;
      }
      else
      {
        _userId = providerConfig.userId;
        Log.i(LOG_TAG, "userId: " + _userId);

        AdColony.setCustomID(_userId);
      }
    }

    return success;
  }

  @Override
  public void disable()
  {
    Log.i(LOG_TAG, getClass().toString() + " was disabled");

    // Only the flag changes: the SDK stays configured and its listeners stay attached, so
    // availability callbacks keep arriving and a reconfigure can turn the provider back on.
    _enabled = false;
  }

  @Override
  public boolean isRequestingVideo()
  {
    Log.i(LOG_TAG, getClass().toString() + " does not support functionality");
    return false;
  }

  @Override
  public boolean isRequestingVideoWithParameters(String[] args)
  {
    Log.i(LOG_TAG, getClass().toString() + " does not support functionality");
    return false;
  }

  @Override
  public void requestOffers() { }

  @Override
  public String getName()
  {
    return MCVideoAds.AD_COLONY_NAME;
  }

  @Override
  public int getOrder()
  {
    return _order;
  }

  @Override
  public boolean isAdAvailable()
  {
    // Only the SDK availability callback changes _adsAvailable, so this stays false until AdColony
    // first reports an ad.
    if(!_enabled)
    {
      return false;
    }
    else
    {
      return _adsAvailable;
    }
  }

  @Override
  public boolean isAdAvailableWithParameters(String[] args)
  {
    return false;
  }

  @Override
  public void displayAd()
  {
    // The enabled check runs on the calling thread and the initialized check on the UI thread; if
    // either fails, nothing is shown and no signal is sent.
    if (_enabled)
    {
      _activity.runOnUiThread(new Runnable()
      {
        @Override
        public void run()
        {
          if (_initialized)
          {
            AdColonyV4VCAd ad = new AdColonyV4VCAd(_zoneId).withListener(AdColonyWrapper.this);
            // Cleared just before show, so a reward from an earlier attempt cannot suppress this
            // attempt's closed signal.
            _videoRewarded = false;
            ad.show();

            Log.i(LOG_TAG, String.format("AdColony display Ad - appId: %s uid: %s", _appId, _userId));
          }
        }
      });
    }
  }

  @Override
  public void onPause()
  {
    // Forwarding works because the constructor added this object as an activity listener.
    AdColony.pause();
  }
  
  @Override
  public void onResume()
  {
    AdColony.resume(_activity);
  }

  @Override
  public void onAdColonyAdAvailabilityChange(boolean available, String zone_id)
  {
    Log.i(LOG_TAG, String.format("AdColony ad availability changed to %b - appId: %s uid: %s", available, _appId, _userId));
    // The zone id is not compared, so a change reported for any zone updates this flag.
    _adsAvailable = available;
    MCVideoAds.signalAdsAvailabilityChange(getName(), available);
  }

  @Override
  public void onAdColonyV4VCReward(AdColonyV4VCReward reward)
  {
    Log.i(LOG_TAG, String.format("AdColony rewarded %d credits (success: %b) - appId: %s uid: %s",
                   reward.amount(), reward.success(), _appId, _userId));

    // A failed reward leaves the flag false, so the end of the attempt is reported as closed
    // instead.
    if (reward.success())
    {
      _videoRewarded = true;
      MCVideoAds.signalHandleReward(getName());
    }
  }

  @Override
  public void onAdColonyAdStarted(AdColonyAd ad)
  {
    Log.i(LOG_TAG, String.format("AdColony ad started - appId: %s uid: %s", _appId, _userId));
      
    MCVideoAds.signalVideoAdStarted();
  }
  
  @Override
  public void onAdColonyAdAttemptFinished(AdColonyAd ad)
  {
    // A rewarded attempt produces only the reward signal, and an unrewarded one only the closed
    // signal.
    Log.i(LOG_TAG, String.format("AdColony ad finished - appId: %s uid: %s", _appId, _userId));
    // Closed early or never shown: the game is told the ad is over.
    if (!_videoRewarded)
    {
      MCVideoAds.signalAdsClosed();
    }
  }
}
