/*
 * Wraps the Flurry ad SDK behind the ProviderWrapper interface for fullscreen ads in one
 * configured ad space. The constructor checks the config and registers for activity lifecycle
 * callbacks. init then starts the Flurry session, sets this object as the ad listener, sends the
 * user id as a cookie and starts the first fetch. isAdAvailable refreshes _adsAvailable from
 * FlurryAds.isAdReady and starts a fetch when none is ready or in flight. The Flurry callbacks
 * clear _fetching and report availability, start, reward and close events to MCVideoAds. Fetches
 * and displays do nothing until init's UI-thread runnable has set _initialized.
 */
package com.velsavio.videoads.providers;

import android.os.Build;
import android.util.Log;
import android.widget.FrameLayout;

import com.flurry.android.FlurryAdListener;
import com.flurry.android.FlurryAdSize;
import com.flurry.android.FlurryAdType;
import com.flurry.android.FlurryAds;
import com.flurry.android.FlurryAgent;
import com.velsavio.framework.AbstractActivityListener;
import com.velsavio.framework.VelsavioAndroidActivity;
import com.velsavio.videoads.MCVideoAds;
import com.velsavio.videoads.ProviderConfig;
import com.velsavio.videoads.ProviderWrapper;

import java.util.HashMap;
import java.util.Map;

public class FlurryWrapper extends AbstractActivityListener implements ProviderWrapper, FlurryAdListener {
	
	public static final String LOG_TAG = "MCVideoAds";
	
	public static final String FLURRY_USER_TAG = "udid";
	
	/**
	 * Turns on Flurry test ads and verbose SDK logging in init.
	 */
	private boolean _testAds = false;
	
	private VelsavioAndroidActivity _activity;
	
	/**
	 * Container passed to every fetchAd and displayAd call; it is created once in the constructor
	 * and reused.
	 */
	private FrameLayout _layout;
	
	private String _appId;
	
	private String _userId;
	
	/**
	 * Comes from the config's zoneId and stays fixed, because reconfigureProvider does not change
	 * it.
	 */
	private String _adSpaceName;
	private boolean _enabled;
	
	private int _order;
	
	private boolean _initialized = false;
	private boolean _adsAvailable = false;
	/**
	 * True while a fetch is in flight; requestIfNeeded will not start another fetch until a Flurry
	 * callback clears it.
	 */
	private boolean _fetching = false;
	/**
	 * Reset before each display and set by onVideoCompleted, so that onAdClosed does not report a
	 * completed video as a plain close.
	 */
	private boolean _videoCompleted = false;
	
	/**
	 * Throws UnsupportedOperationException below API level GINGERBREAD_MR1, and
	 * IllegalArgumentException when the user id is null or empty or the provider is disabled, so
	 * every constructed wrapper starts enabled and has a user id.
	 */
	public FlurryWrapper(VelsavioAndroidActivity activity, ProviderConfig providerConfig) throws IllegalArgumentException {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD_MR1) {
			throw new UnsupportedOperationException("Android 10 is required to use Flurry");
		}
		
		_appId = providerConfig.appId;
		_userId = providerConfig.userId;
		_adSpaceName = providerConfig.zoneId;
		_testAds = providerConfig.isTest;
		_enabled = providerConfig.enabled;
		_order = providerConfig.order;
		
		if (_userId == null || _userId.isEmpty() || !_enabled) {
			throw new IllegalArgumentException("invalid user id or not enabled");
		}
		
		_activity = activity;
		
		_layout = new FrameLayout(_activity);
		// Registering here lets onStart and onStop open and close Flurry sessions with the
		// activity.
		_activity.addListener(this);
		
		Log.i(LOG_TAG, "Flurry init");
	}
	
	public void init() {
		// Posted to the UI thread, so isInitialized stays false until the runnable has run; the
		// _initialized check makes repeated calls do nothing.
		_activity.runOnUiThread(new Runnable() {

			public void run() {
				
				if (!_initialized) {
					_initialized = true;
					FlurryAgent.init(_activity, _appId);
					FlurryAgent.onStartSession(_activity, _appId);
					
					if (_testAds) {
						FlurryAgent.setLogEnabled(true);
						FlurryAgent.setLogLevel(Log.VERBOSE);
					}
					
					FlurryAds.setAdListener(FlurryWrapper.this);
		        	
		        	FlurryAds.enableTestAds(_testAds);
		        
		        	Map<String,String> userCookies = new HashMap<String, String>();
		        	// Sends the user id to Flurry under the "udid" cookie key.
		        	userCookies.put(FLURRY_USER_TAG, _userId);
		        	FlurryAds.setUserCookies(userCookies);
					
					Log.i(LOG_TAG, String.format("Flurry configured - appId: %s zone:%s uid: %s test %s",
							_appId, _adSpaceName, _userId, _testAds ? "YES" : "NO"));
					
					//check if there are any Ads
		        	Log.i(LOG_TAG, "Flurry fetching Ads at initialization");
		        	FlurryAds.fetchAd(_activity, _adSpaceName, _layout, FlurryAdSize.FULLSCREEN);
		        	_fetching = true;
					
				}
			}});
	}
	
	public boolean isInitialized() {
		return _initialized;
	}
	
	/**
	 * Only the order, the enabled flag and the user id change here. The method returns false when
	 * the provider is enabled but the new userId is null or empty, keeping the old id and skipping
	 * the fetch. When the provider is disabled it returns true and does nothing more.
	 */
	public boolean reconfigureProvider(ProviderConfig provider) {
		
		boolean retVal = true;
		Log.i(LOG_TAG, this.getClass().toString() + " reconfiguring");
		_order = provider.order;
		Log.i(LOG_TAG, "priority: " + _order);
		
		// appId can't be changed
		Log.i(LOG_TAG, "appId can't be changed by reconfigure");
		
		// zoneId can't be changed
		Log.i(LOG_TAG, "zoneId can't be changed by reconfigure");
		
		boolean wasEnabled = _enabled;
		_enabled = provider.enabled;
		Log.i(LOG_TAG, "enabled: " + _enabled);
		
		if (_enabled) {
			// On re-enabling, clears the availability and in-flight flags left from before the
			// provider was disabled.
			if (_enabled && !wasEnabled) {
				_adsAvailable = false;
				_fetching = false;
			}
			
			if (provider.userId == null || provider.userId.isEmpty()) {
				Log.i(LOG_TAG, "userId is empty");
				Log.i(LOG_TAG, "will not update saved userId");
				Log.i(LOG_TAG, "will not request new cookies neither fetch new ad");
				
				retVal = false;
				
			} else {	
				_userId = provider.userId;
				Log.i(LOG_TAG, "userId: " + _userId);
				
				_activity.runOnUiThread(new Runnable() {
					public void run() {
						
						// Old cookies are cleared first, so only the current user id is sent with
						// the new fetch.
						FlurryAds.clearUserCookies();
						
						Map<String,String> userCookies = new HashMap<String, String>();
			        	userCookies.put(FLURRY_USER_TAG, _userId);
			        	FlurryAds.setUserCookies(userCookies);
						
					    //check if there are any Ads
			        	Log.i(LOG_TAG, "Flurry fetching Ads - reconfiguration");
			        	// This fetch is started even if one is already in flight, because the user
			        	// id may have changed.
			        	FlurryAds.fetchAd(_activity, _adSpaceName, _layout, FlurryAdSize.FULLSCREEN);
			        	_fetching = true;
					}
				});
			}
		}
		return retVal;
	}
	
	public void disable() {
		Log.i("MCVideosAds", this.getClass().toString() + " was disabled");
		_enabled = false;
	}
	

	public boolean isRequestingVideo() {
		Log.i("MCVideosAds", this.getClass().toString() + " does not support functionality");
		return false;
	}
	
	public void requestOffers() {
		
	}
	
	public String getName() {
		return MCVideoAds.FLURRY_NAME;
	}

	public int getOrder() {
		return _order;
	}

	/**
	 * Checking has side effects: it refreshes availability from the SDK and may schedule a fetch.
	 * The value returned comes from this refresh; a fetch started now reports back later through
	 * spaceDidReceiveAd or spaceDidFailToReceiveAd.
	 */
	public boolean isAdAvailable() {
		boolean retVal = false;
		if (!_enabled) {
			retVal = false;
		} else {
			updateAdAvailability();
			requestIfNeeded();
			retVal = _adsAvailable;
		}
		return retVal;
	}

	public boolean isAdAvailableWithParameters(String[] parameters) {
		// Parameterized ads are not supported by this provider, so this always reports no ad.
		return false;
	}

	public void displayAd() {
		if (!_enabled) {
			return;
		}
		_activity.runOnUiThread(new Runnable() {

			public void run() {
				// Readiness is checked again on the UI thread; if the wrapper is not initialized
				// or no ad is ready, nothing is shown and the caller gets no signal.
				if (_initialized) {
					Log.i(LOG_TAG, "Flurry display Ad");
					updateAdAvailability();
					
					if (_adsAvailable) {
						_videoCompleted = false;
						
						FlurryAds.displayAd(_activity, _adSpaceName, _layout);
					    
						Log.i(LOG_TAG, String.format("Flurry displaying Ad - appId: %s adSpace: %s uid: %s",  _appId, _adSpaceName, _userId));
					}
					
				}
			}});
	}

	public boolean isRequestingVideoWithParameters(String[] parameters) {
		Log.i("MCVideosAds", this.getClass().toString() + " does not support functionality");
		return false;
	}
	
	//
	// Flurry related methods
	//
	
	private void updateAdAvailability() {
		// When disabled, _adsAvailable keeps its last value; isAdAvailable already returns false
		// in that case.
		if (!_enabled) {
			return;
		}
		_adsAvailable = FlurryAds.isAdReady(_adSpaceName);
		Log.i(LOG_TAG, "Flurry ad availability " + _adsAvailable + String.format("- appId: %s adSpace: %s uid: %s",  _appId, _adSpaceName, _userId));
	}
	
	private void requestIfNeeded() {
		_activity.runOnUiThread(new Runnable() {

			public void run() {
				// Evaluated on the UI thread when the runnable runs, not at the time isAdAvailable
				// calls it.
				if (_initialized && !_adsAvailable && !_fetching) {
					Log.i(LOG_TAG, "Flurry fetching Ads");
					FlurryAds.fetchAd(_activity, _adSpaceName, _layout, FlurryAdSize.FULLSCREEN);
					_fetching = true;
					Log.i(LOG_TAG, String.format("Flurry fetching Ads - appId: %s adSpace: %s uid: %s",  _appId, _adSpaceName, _userId));
				}
			}});
	}
	
	// Called when an ad has been received for the space.
	public void spaceDidReceiveAd(String adSpace) {
		// Success and failure both clear _fetching and then ask the SDK whether an ad is ready,
		// instead of relying on which callback fired.
		_fetching = false;
		Log.i(LOG_TAG, "Flurry received Ad :" + adSpace);
		Log.i(LOG_TAG, String.format("Flurry received Ad - appId: %s adSpace: %s uid: %s",  _appId, _adSpaceName, _userId));
		updateAdAvailability();
		MCVideoAds.signalAdsAvailabilityChange(getName(), _adsAvailable);
	}
	
	// Called when the server didn't return an ad.
	public void spaceDidFailToReceiveAd(String adSpace) {
		_fetching = false;
		Log.i(LOG_TAG, "Flurry failed to receive Ad :" + adSpace);
		Log.i(LOG_TAG, String.format("Flurry failed to receive Ad - appId: %s adSpace: %s uid: %s",  _appId, _adSpaceName, _userId));
		updateAdAvailability();
		MCVideoAds.signalAdsAvailabilityChange(getName(), _adsAvailable);
	}

	@Override
	public boolean shouldDisplayAd(String adSpace, FlurryAdType type) {
		// Returning the enabled flag lets disable() stop Flurry from showing an ad.
		return _enabled;
	}

	// Called when an ad has been clicked.
	public void onAdClicked(String adSpace) {
		
	}
	
	// Called when the user has left the app.
	public void onApplicationExit(String adSpace) {

	}
	
	// Called when an ad has opened an activity within your app.
	public void onAdOpened(String adSpace) {
		Log.i(LOG_TAG, String.format("Flurry Ad opened - appId: %s adSpace: %s uid: %s",  _appId, _adSpaceName, _userId));
	}
	
	// Rendering has started for the ad
	public void onRendered(String adSpace) {
		Log.i(LOG_TAG, String.format("Flurry rendered Ad - appId: %s adSpace: %s uid: %s",  _appId, _adSpaceName, _userId));
		MCVideoAds.signalVideoAdStarted();
	}
	
	// The video was not rendered due to error.
	public void onRenderFailed(String adSpace) {
		//update availability
		Log.i(LOG_TAG, String.format("Flurry failed to render Ad - appId: %s adSpace: %s uid: %s",  _appId, _adSpaceName, _userId));
		// Only refreshes availability; MCVideoAds gets no signal for a failed render.
		updateAdAvailability();	
	}
	
	// Called when the user has completed watching a video.  
	public void onVideoCompleted(String adSpace) {
		Log.i(LOG_TAG, String.format("Flurry video completed - appId: %s adSpace: %s uid: %s",  _appId, _adSpaceName, _userId));
		// Set before onAdClosed runs, so the close that follows a finished video does not trigger
		// signalAdsClosed.
		_videoCompleted = true;
		MCVideoAds.signalHandleReward(getName());
		updateAdAvailability();
	}
	
	// Called when the ad view has been dismissed.
	public void onAdClosed(String adSpace) {
		// The close is signalled only when the video was not watched to the end; a finished video
		// has already been signalled as a reward.
		if (!_videoCompleted) {
			Log.i(LOG_TAG, String.format("Flurry Ad closed - appId: %s adSpace: %s uid: %s",  _appId, _adSpaceName, _userId));
			MCVideoAds.signalAdsClosed();
		}
		updateAdAvailability();	
	}
	
	//
	//AbstractActivityListener Methods
	//
	
	@Override
	public void onStart() {
		Log.i(LOG_TAG, String.format("Flurry onStart() - appId: %s adSpace: %s uid: %s",  _appId, _adSpaceName, _userId));
		// onStart and onStop pair Flurry sessions with the activity lifecycle, on top of the
		// session opened in init.
		FlurryAgent.onStartSession(_activity, _appId);
	}
	
	@Override
	public void onStop() {
		Log.i(LOG_TAG, String.format("Flurry onStop() - appId: %s adSpace: %s uid: %s",  _appId, _adSpaceName, _userId));
		FlurryAgent.onEndSession(_activity);
	}

}
