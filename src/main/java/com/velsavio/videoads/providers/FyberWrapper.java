/*
 * Wraps Fyber rewarded video behind the ProviderWrapper interface. The constructor checks the
 * config and reads fetchingMode as a bit mask: bit 1 fetches at startup and bit 2 fetches after
 * watching. init starts the SDK once on the UI thread. An ad counts as available when
 * onAdAvailable has cached an Intent and the caller's parameters equal those of the request.
 * Otherwise isAdAvailableWithParameters starts a new request. displayAd launches the cached Intent
 * with REQUEST_CODE; onActivityResult grants the reward and can refetch after two seconds.
 * Lifecycle callbacks also pause and resume AdColony when it is configured.
 */
package com.velsavio.videoads.providers;

import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.fyber.Fyber;
import com.fyber.ads.AdFormat;
import com.fyber.requesters.RequestCallback;
import com.fyber.requesters.RequestError;
import com.fyber.requesters.RewardedVideoRequester;
import com.fyber.utils.FyberLogger;
import com.jirbo.adcolony.AdColony;
import com.velsavio.framework.AbstractActivityListener;
import com.velsavio.framework.VelsavioAndroidActivity;
import com.velsavio.videoads.MCVideoAds;
import com.velsavio.videoads.ProviderConfig;
import com.velsavio.videoads.ProviderWrapper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class FyberWrapper extends AbstractActivityListener implements ProviderWrapper, RequestCallback {

    // Fyber
    public static final String FYBER_CUSTOM_PARAMETER_KEY = "pub";

    // Logging
    public static final String LOG_TAG = "MCVideoAds";

    /**
     * Lets onActivityResult tell the ad activity's result apart from other activity results.
     */
    public static final int REQUEST_CODE = 1234;

    private VelsavioAndroidActivity _activity;

    // Fyber settings
    private String _appId;
    private String _userId;
    private String _securityToken;

    // Request status management
    private boolean _initialized = false;
    /**
     * Set by requestOffers and cleared by each of the three request callbacks; while it is true,
     * no second request is started.
     */
    private boolean _isRequestingAd = false;

    // Ad intent
    private Intent _intent = null;
    /**
     * Parameters of the cached or pending ad. They are cleared on failure and after watching, so
     * the next availability check issues a fresh request.
     */
    private String[] _requestedParameters;

    private int _order;
    private boolean _enabled;
    private boolean _isTest;

    // bit 1: fetch at startup, bit 2: fetch after watching
    private int _fetchingMode;
    private boolean _fetchAtStartup;
    private boolean _fetchAfterWatch;

    public FyberWrapper(VelsavioAndroidActivity activity, ProviderConfig providerConfig)
            throws IllegalArgumentException {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD_MR1) {
            throw new UnsupportedOperationException("Android 10 is required to use Fyber");
        }

        this._appId = providerConfig.appId;
        this._userId = providerConfig.userId;
        this._securityToken = providerConfig.credentials;
        this._order = providerConfig.order;
        this._enabled = providerConfig.enabled;
        this._isTest = providerConfig.isTest;

        // Every constructed wrapper is enabled and has a user id and a security token; otherwise
        // IllegalArgumentException is thrown.
        if (this._userId == null || this._userId.isEmpty() || !this._enabled) {
            throw new IllegalArgumentException("invalid user id or not enabled");
        }

        if (this._securityToken == null || this._securityToken.isEmpty()) {
            throw new IllegalArgumentException("credentials needed");
        }

        // A missing mode defaults to 2, so the wrapper fetches after watching but not at startup;
        // mode 3 sets both flags, and mode 1 sets only startup fetching.
        this._fetchingMode = providerConfig.fetchingMode != null ?
                providerConfig.fetchingMode.intValue() : 2;
        this._fetchAtStartup = (this._fetchingMode & 1) != 0;
        this._fetchAfterWatch = (this._fetchingMode & 2) != 0;

        _activity = activity;
        _activity.addListener(this);

        this._intent = null;
    }

    public void init() {

        _activity.runOnUiThread(new Runnable() {

            public void run() {
                // The flag is set before startFyber runs, so a start that throws is not retried by
                // a later init call.
                if (!_initialized) {
                    _initialized = true;
                    startFyber();
                }
            }
        });
    }

    /**
     * Unlike the appId, a new non-empty userId makes startFyber run again with it, which also
     * fetches when startup fetching is on. Returns false when the provider is enabled but the
     * userId is null or empty. When the provider is disabled it returns true and changes nothing
     * else.
     */
    public boolean reconfigureProvider(ProviderConfig providerConfig) {
        boolean retVal = true;
        Log.i(LOG_TAG, "reconfiguring");
        _order = providerConfig.order;
        Log.i(LOG_TAG, "priority: " + _order);

        Log.i(LOG_TAG, "appId can't be changed by reconfigure");

        _enabled = providerConfig.enabled;
        Log.i(LOG_TAG, "enabled: " + _enabled);

        if (_enabled) {

            if (providerConfig.userId == null || providerConfig.userId.isEmpty()) {
                Log.i(LOG_TAG, "userId is empty");
                Log.i(LOG_TAG, "will not update saved userId");
                retVal = false;
            } else {
                _userId = providerConfig.userId;
                Log.i(LOG_TAG, "userId: " + _userId);

                // A null fetchingMode keeps the current mode and flags.
                if (providerConfig.fetchingMode != null) {
                    _fetchingMode = providerConfig.fetchingMode.intValue();
                    _fetchAtStartup = (this._fetchingMode & 1) != 0;
                    _fetchAfterWatch = (this._fetchingMode & 2) != 0;
                }

                startFyber();
            }
        }
        return retVal;
    }

    public void disable() {
        Log.i(LOG_TAG, "set to disabled");
        this._enabled = false;
    }

    @Override
    public boolean isRequestingVideoWithParameters(String[] parameters) {

        // Arrays.equals treats two nulls as equal, so a null parameter array matches a request
        // made without parameters.
        boolean sameParams = Arrays.equals(_requestedParameters, parameters);
        Log.i(LOG_TAG, "is requesting videos: " + _isRequestingAd + " With the same Parameters:" + sameParams);
        return _isRequestingAd && sameParams;
    }

    public boolean isRequestingVideo() {

        Log.i(LOG_TAG, "is requesting videos:" + _isRequestingAd);
        return _isRequestingAd;
    }

    @Override
    public String getName() {
        return MCVideoAds.FYBER_NAME;
    }

    public int getOrder() {
        return _order;
    }

    @Override
    public boolean isAdAvailable() {
        return isAdAvailableWithParameters(null);
    }

    @Override
    public boolean isAdAvailableWithParameters(final String[] parameters) {
        boolean retVal = false;
        if (this._enabled && this._initialized) {
            boolean adLoaded = _intent != null;
            boolean parametersAreValid = Arrays.equals(_requestedParameters, parameters);

            if (adLoaded && parametersAreValid) {
                Log.i(LOG_TAG, "isAdAvailableWithParameters: true");
                retVal = true;
            } else {
                if (!_isRequestingAd) {
                    this._intent = null;
                    this._requestedParameters = parameters;
                    this.requestOffers(this.createCustomParameters(parameters));
                }
                Log.i(LOG_TAG, "isAdAvailableWithParameters: false");
            }
        }
        return retVal;
    }

    @Override
    public void displayAd() {

        _activity.runOnUiThread(new Runnable() {
            public void run() {
                if (_initialized && _enabled && _intent != null) {
                    _activity.startActivityForResult(_intent, REQUEST_CODE);
                    // The Intent is used only once; the next availability check finds none and
                    // requests a new ad.
                    _intent = null;
                    MCVideoAds.signalVideoAdStarted();
                    Log.i(LOG_TAG, String.format("Fyber display Ad - appId: %s uid: %s", _appId, _userId));
                }
            }
        });
    }

    /**
     * Synchronized check-and-set, so the refetch thread and UI-thread callers cannot both start a
     * request; nothing is requested while an ad is already cached. The request itself is posted to
     * the UI thread.
     */
    private synchronized void requestOffers(final Map<String, String> customRequestParameters) {
        if (_isRequestingAd == false && _intent == null) {
            _isRequestingAd = true;
            _activity.runOnUiThread(new Runnable() {

                public void run() {
                    RewardedVideoRequester requester = RewardedVideoRequester.create(FyberWrapper.this);

                    if (customRequestParameters != null) {
                        requester.addParameters(customRequestParameters);
                    }

                    Log.i(LOG_TAG, String.format("Fyber Requesting Ad - appId: %s uid: %s parameters: %b", _appId, _userId, customRequestParameters != null));
                    requester.request(_activity);
                }
            });
        }
    }

    // private methods
    private void startFyber() {
        // A RuntimeException from the SDK start is logged and swallowed, and the wrapper still
        // counts as initialized.
        try {
            Fyber.with(_appId, this._activity).withUserId(_userId).withSecurityToken(_securityToken).start();
            FyberLogger.enableLogging(_isTest);

            if (_fetchAtStartup) {
                requestOffers(null);
            }

            Log.i(LOG_TAG, String.format("Fyber configured - appId: %s uid: %s", _appId, _userId));
        } catch (RuntimeException e) {
            Log.d(LOG_TAG, e.getLocalizedMessage());
        }
    }

    @Override
    public void requestOffers() {
        this.requestOffers(null);
    }

    //
    // RequestCallback
    //

    @Override
    public void onAdAvailable(Intent intent) {
        Log.d(LOG_TAG, "SPBrandEngage - intent available");
        // _requestedParameters is left as it was set for the request, so later checks with the
        // same parameters match this Intent.
        this._intent = intent;
        this._isRequestingAd = false;

        MCVideoAds.signalAdsAvailabilityChange(this.getName(), true);
    }

    @Override
    public void onAdNotAvailable(AdFormat adFormat) {
        Log.d(LOG_TAG, "SPBrandEngage - no offers for the moment");
        this._isRequestingAd = false;
        // Clearing the parameters means the next availability check starts a fresh request, even
        // with the same parameters.
        this._requestedParameters = null;

        MCVideoAds.signalAdsAvailabilityChange(this.getName(), false);
    }

    @Override
    public void onRequestError(RequestError requestError) {
        Log.d(LOG_TAG, "SPBrandEngage - an error occurred:\n" + requestError.getDescription());
        this._isRequestingAd = false;
        this._requestedParameters = null;

        MCVideoAds.signalAdsAvailabilityChange(this.getName(), false);
    }

    //
    // AbstractActivityListener
    //

    @Override
    public void onResume() {
        super.onResume();
        // AdColony is paused and resumed with the activity only when it has been configured.
        if (AdColony.isConfigured()) {
            Log.d(LOG_TAG, "Fyber.onResume() - AdColony is resuming");
            AdColony.resume(_activity);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (AdColony.isConfigured()) {
            Log.d(LOG_TAG, "Fyber.onPause() - AdColony is pausing");
            AdColony.pause();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result carrying REQUEST_CODE grants the reward, whatever resultCode says.
        if (requestCode == REQUEST_CODE) {
            MCVideoAds.signalHandleReward(getName());

            _requestedParameters = null;

            if (_fetchAfterWatch) {
                // A background thread waits 2000 ms and then requests a new ad; an interrupt only
                // cuts the wait short.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {

                        }
                        requestOffers(null);
                    }
                }.start();
            }
        }
    }

    /**
     * Null input returns null, so no parameters are added to the request. For example, {"x","y"}
     * becomes pub0=x and pub1=y, and an empty array gives an empty but non-null map.
     */
    private Map<String, String> createCustomParameters(final String[] parameters) {
        Map<String, String> customParams = null;
        if (parameters != null) {
            customParams = new HashMap<String, String>();
            for (int i = 0; i < parameters.length; i++) {
                String key = FYBER_CUSTOM_PARAMETER_KEY + i;
                customParams.put(key, parameters[i]);
            }
        }
        return customParams;
    }
}
