/*
 * Keeps one static registry of video ad providers keyed by name, and routes the game's queries and
 * display requests to them. registerListOfAdProviders takes a JSON object whose keys are provider
 * names. It disables registered providers missing from that object, then reconfigures existing
 * entries or builds, initializes and stores new wrappers, and reports success for each provider as
 * JSON. Every query walks the providers in ascending order value and answers from the first that
 * says yes, and display shows only that first provider's ad. Provider callbacks come back through
 * the signal methods, which queue native handlers on the main threading context of the activity
 * set by init, so init must run before registration or any signal.
 */
package com.velsavio.videoads;

import android.util.Log;

import com.velsavio.framework.VelsavioAndroidActivity;
import com.velsavio.framework.ThreadingContext;
import com.velsavio.videoads.providers.AdColonyWrapper;
import com.velsavio.videoads.providers.FlurryWrapper;
import com.velsavio.videoads.providers.FyberWrapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class MCVideoAds
{
  public static final String LOG_TAG = "MCVideoAds";

  public static final String FYBER_NAME = "Fyber";
  public static final String AD_COLONY_NAME = "AdColony";
  public static final String VUNGLE_NAME = "Vungle";
  public static final String FLURRY_NAME = "Flurry";

  /**
   * Set by init and passed to every wrapper created here; it is also the queue target for all
   * signal methods.
   */
  private static VelsavioAndroidActivity _activity = null;
  /**
   * Keys are the canonical name constants written by the register helpers. Entries are never
   * removed, only disabled, so a provider dropped from one list can be switched back on by
   * reconfiguring it from a later one.
   */
  private static Map<String, ProviderWrapper> _providers =
    new HashMap<String, ProviderWrapper>();

  public static void init(VelsavioAndroidActivity activity)
  {
    _activity = activity;
  }

  public static VelsavioAndroidActivity getActivity()
  {
    return _activity;
  }

  /**
   * Input like {"AdColony":{...},"Fyber":{...}} gives output like {"AdColony":true,"Fyber":false}.
   * A bad provider config is caught for that provider and reported as false. A key whose value is
   * not a JSON object makes getJSONObject throw out of the method, after the disabling step has
   * already run.
   */
  public static String registerListOfAdProviders(String jsonOfProviders) throws Exception
  {
    Log.i(LOG_TAG, "registerListOfAdProviders");

    JSONObject resultJson = new JSONObject();
    JSONObject config = new JSONObject(jsonOfProviders);

    // Get a list with the key (which is the actual provider name string) of all
    // the keys within the response json
    Iterator<String> it = config.keys();
    List<String> providersToRegister = new ArrayList<String>();

    while(it.hasNext())
    {
      providersToRegister.add(it.next());
    }

    // Disable all providers that were not present in this list (if they were present
    // in the past)
    disableProvidersNotIn(providersToRegister);

    // Now create (or reconfigure) the list again and register them
    Iterator<String> providerIt = config.keys();
    while(providerIt.hasNext())
    {
      String providerName = providerIt.next();
      Log.i(LOG_TAG, "Provider " + providerName);

      JSONObject providerConfigJSON = config.getJSONObject(providerName);
      Log.i(LOG_TAG, "Provider configuration " + providerConfigJSON.toString());

      boolean success;
      try
      {
        // Only ProviderConfig parsing is expected to throw JSONException here; failures during
        // registration itself are caught inside registerAdProvider.
        ProviderConfig providerConfig = new ProviderConfig(providerName, providerConfigJSON);

        success = registerAdProvider(providerName, providerConfig);
        Log.i(LOG_TAG, "Provider " + providerName + " registered with success: " + success);
      } catch (JSONException e) {
        Log.i(LOG_TAG, providerName + ": JSONException from provider config");
        Log.i(LOG_TAG, providerName + ": Values could be missing or invalid");
        success = false; // The values could have been missing/invalid
        Log.i(LOG_TAG, "Provider " + providerName + " registered with success: " + success);
      }

      resultJson.put(providerName, success);
    }

    return resultJson.toString();
  }

  public static boolean isRequestingVideoWithParameters(String[] values)
  {
    // The first provider in order that reports an active request wins; an empty registry returns
    // false.
    for(ProviderWrapper provider : orderedProviders(_providers.values()))
    {
      Log.i(LOG_TAG, "isRequestingVideo: " + provider.getName() + " " + provider.isRequestingVideoWithParameters(values));
      if (provider.isRequestingVideoWithParameters(values))
        return true;
    }

    return false;
  }

  public static void requestOffers()
  {
    for(ProviderWrapper provider : orderedProviders(_providers.values()))
      provider.requestOffers();
  }

  public static boolean isRequestingVideo()
  {
    for(ProviderWrapper provider : orderedProviders(_providers.values()))
    {
      Log.i(LOG_TAG, "isRequestingVideo: " + provider.getName() + " " + provider.isRequestingVideo());
      if (provider.isRequestingVideo())
        return true;
    }

    return false;
  }

  public static boolean isAdAvailable()
  {
    for(ProviderWrapper provider : orderedProviders(_providers.values()))
    {
      Log.i(LOG_TAG, "isAdAvailable: " + provider.getName() + " " + provider.isAdAvailable());
      if (provider.isAdAvailable())
        return true;
    }

    return false;
  }

  public static boolean isAdAvailableWithParameters(String[] parameters)
  {
    for(ProviderWrapper provider : orderedProviders(_providers.values()))
    {
      Log.i(LOG_TAG, "isAdAvailableWithParameters: " + provider.getName() + " " + provider.isAdAvailableWithParameters(parameters));
      if (provider.isAdAvailableWithParameters(parameters))
        return true;
    }

    return false;
  }

  /**
   * Only the first available provider in order is shown; if none is available, nothing happens and
   * no signal is sent.
   */
  public static void displayAd()
  {
    for(ProviderWrapper provider : orderedProviders(_providers.values()))
    {
      if (provider.isAdAvailable())
      {
        provider.displayAd();
        break;
      }
    }
  }

  /**
   * Availability is checked with the parameters, but the chosen provider is shown through the same
   * parameterless displayAd.
   */
  public static void displayAdWithParameters(String[] values)
  {
    for(ProviderWrapper provider : orderedProviders(_providers.values()))
    {
      if (provider.isAdAvailableWithParameters(values))
      {
        provider.displayAd();
        break;
      }
    }
  }

  /**
   * Lookup is by exact key, so a name must match a canonical constant such as "AdColony"; an
   * unregistered name gives null.
   */
  public static ProviderWrapper getProvider(String name)
  {
    return _providers.get(name);
  }

  /**
   * Provider SDK callbacks can arrive on other threads; queuing on ThreadingContext.Main makes the
   * native handler run there instead.
   */
  public static void signalHandleReward(final String adProvider)
  {
    _activity.queueEvent(ThreadingContext.Main,
    new Runnable()
    {
      @Override
      public void run()
      {
        handleReward(adProvider);
      }
    });
  }

  public static void signalAdsClosed()
  {
    _activity.queueEvent(ThreadingContext.Main,
    new Runnable()
    {
      @Override
      public void run()
      {
        adsClosed();
      }
    });
  }

  public static void signalAdsAvailabilityChange(final String adProvider, final boolean adsAvailable)
  {
    _activity.queueEvent(ThreadingContext.Main,
    new Runnable()
    {
      @Override
      public void run()
      {
        adsAvailabilityChange(adProvider, adsAvailable);
      }
    });
  }

  public static void signalVideoAdStarted()
  {
    _activity.queueEvent(ThreadingContext.Main,
    new Runnable()
    {
      @Override
      public void run()
      {
        handleVideoAdStarted();
      }
    });
  }

  /**
   * Names are compared case-sensitively against registry keys. With AdColony and Fyber registered
   * and a wanted list holding only AdColony, Fyber is disabled but stays in the map.
   */
  static void disableProvidersNotIn(List<String> wantedProvidersNames)
  {
    // Check which providers were already registered in the past
    Set<String> alreadyRegistered = new HashSet<>(_providers.keySet());
    // Remove from that list all the ones that are still wanted
    alreadyRegistered.removeAll(wantedProvidersNames);

    // These are the providers that won't be present from here on
    for(String providerName : alreadyRegistered)
    {
      Log.i(LOG_TAG, providerName + " will be disabled since it wasn't present in the current providers to register");

      ProviderWrapper oldProvider = _providers.get(providerName);
      oldProvider.disable();
    }
  }

  /**
   * Returns true when an existing provider accepted the reconfigure, or a new one was built and
   * initialized. Returns false when a new provider is disabled, unknown or Vungle, or its
   * constructor or init threw. An existing provider is reconfigured even when enabled is false,
   * which is how a config switches it off.
   */
  static boolean registerAdProvider(String providerName,
                                    ProviderConfig providerConfig)
  {
    Log.i(LOG_TAG, "Registering provider " + providerName);

    boolean registered = false;

    // Reconfigure instead of overriding if the same provider was already registered.
    if(_providers.containsKey(providerName))
    {
      Log.i(LOG_TAG, "Provider " + providerName + " already found, reconfiguring instead");
      registered = _providers.get(providerName).reconfigureProvider(providerConfig);
    }
    else
    {
      // It wasn't in the providers list but if it's disabled we don't register it.
      if(!providerConfig.enabled)
      {
        Log.i(LOG_TAG, "Provider " + providerName + " is disabled");
      }
      else
      {
        try
        {
          // Matching ignores case, so "adcolony" selects AdColony, but the wrapper is stored under
          // the constant, not under the given spelling.
          if(providerName.equalsIgnoreCase(AD_COLONY_NAME))
          {
            registerAdColony(providerConfig);
          }
          else if(providerName.equalsIgnoreCase(FLURRY_NAME))
          {
            registerFlurryAds(providerConfig);
          }
          else if(providerName.equalsIgnoreCase(FYBER_NAME))
          {
            registerFyber(providerConfig);
          }
          else if(providerName.equalsIgnoreCase(VUNGLE_NAME))
          {
            throw new IllegalStateException("Vungle support is not implemented yet for Android");
          }
          else
          {
            throw new IllegalStateException(
              "Unknown provider: " + providerName);
          }

          // Reached only when the branch above returned normally; every throw, including a wrapper
          // constructor rejecting its config, lands in the catch and leaves registered false.
          registered = true;
        }
        catch(Throwable throwable)
        {
          Log.e(LOG_TAG,
                "An error has occurred while initializing "
                  + providerName + " provider: " + throwable.getMessage(),
                throwable
          );
        }
      }
    }

    return registered;
  }

  /**
   * The entry is put only after init returns, so a throwing constructor or init leaves the
   * registry unchanged.
   */
  private static void registerFyber(ProviderConfig providerConfig)
  {
    FyberWrapper wrapper = new FyberWrapper(_activity, providerConfig);

    wrapper.init();

    _providers.put(FYBER_NAME, wrapper);
  }

  private static void registerAdColony(ProviderConfig providerConfig)
  {
    AdColonyWrapper wrapper = new AdColonyWrapper(_activity, providerConfig);

    wrapper.init();

    _providers.put(AD_COLONY_NAME, wrapper);
  }

  private static void registerFlurryAds(ProviderConfig providerConfig)
  {
    FlurryWrapper wrapper = new FlurryWrapper(_activity, providerConfig);

    wrapper.init();

    _providers.put(FLURRY_NAME, wrapper);
  }

  // Sorts providers by ascending order value
  static List<ProviderWrapper> orderedProviders(Collection<ProviderWrapper> values)
  {
    // Sorts a copy, so the map's values view is left untouched.
    List<ProviderWrapper> list = new ArrayList<ProviderWrapper>(values);
    Collections.sort(list,
    new Comparator<ProviderWrapper>()
    {
      @Override
      public int compare(ProviderWrapper o1, ProviderWrapper o2)
      {
        // Lower order values come first. Orders 2 and 5 give -3, which puts 2 ahead. The sort is
        // stable, so equal orders keep the map's unspecified iteration order.
        return o1.getOrder() - o2.getOrder();
      }
    });

    return list;
  }

  /**
   * Implemented in native code and reached from this class only through the queued signal methods
   * above.
   */
  private static native void handleReward(String adProvider);

  private static native void adsClosed();

  public static native void adsAvailabilityChange(String adProvider,
                                           boolean adsAvailable);

  public static native void handleVideoAdStarted();
}
