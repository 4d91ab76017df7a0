/*
 * Loads and shows one AdMob interstitial for the ad unit ID given at construction and reports each
 * outcome to native code. load and show queue their work on the UI thread, and a successful load
 * stores the ad, which isReady reports and show presents. The stored ad is cleared after a
 * dismissal, a failed show or nativeDestroyed, so each shown ad needs a new load before the next
 * show.
 */
package com.velsavio.ads.admob;

import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.velsavio.framework.Velsavio;
import com.velsavio.framework.ThreadingContext;

public class AdMobInterstitialWrapper {
    private static final String TAG = "AdMobInterstitialWrapper";
    private static final String UNKNOWN_NETWORK = "UNKNOWN";

    /**
     * Only the ad unit ID is kept, and every load uses it.
     */
    public AdMobInterstitialWrapper(long interstitialHandle, String adUnitId){
        this.adUnitId = adUnitId;
    }

    /**
     * The null check and the clear both run on the UI thread, where a dismissal may already have
     * dropped the ad. Dropping the callback stops show events from reaching native code.
     */
    public void nativeDestroyed() {
        Velsavio.queueEvent(ThreadingContext.AndroidUi, new Runnable() {
            @Override
            public void run() {
                if ( interstitial != null ) {
                    interstitial.setFullScreenContentCallback(null);
                    interstitial = null;
                }
            }
        });
    }

    /**
     * Consent extras follow the same rules as the banner: known states set npa and rdp, and
     * unknown ones are left out.
     */
    public void load() {
        Velsavio.queueEvent(ThreadingContext.AndroidUi, new Runnable() {
            @Override
            public void run() {

                AdRequest.Builder requestbuilder = new AdRequest.Builder();

                final Bundle extras = new Bundle();
                if (AdMobWrapper.arePersonalizedAdsEnabled() != AdMobWrapper.Consent.UNKNOWN) {
                    extras.putString("npa", AdMobWrapper.arePersonalizedAdsEnabled() == AdMobWrapper.Consent.GRANTED ? "0" : "1");
                }
                if (AdMobWrapper.isRestrictedDataProcessingEnabled() != AdMobWrapper.Consent.UNKNOWN) {
                    extras.putInt("rdp", AdMobWrapper.isRestrictedDataProcessingEnabled() == AdMobWrapper.Consent.GRANTED ? 0 : 1);
                }
                requestbuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);

                InterstitialAd.load(Velsavio.getActivity(), adUnitId, requestbuilder.build(),
                        new InterstitialAdLoadCallback() {
                            // The new ad replaces any stored one, and the loaded event carries the
                            // mapped network name.
                            @Override
                            public void onAdLoaded(InterstitialAd ad) {
                                interstitial = ad;
                                onInterstitialLoaded(findNetworkName(ad));
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError adError) {
                                // Unlike the other events, a load failure reports the raw adapter
                                // class name from the response, or UNKNOWN when there is no
                                // response. The message ends with the numeric code, as in
                                // "...error: 3".
                                String network;
                                if (adError.getResponseInfo() == null) {
                                    network = UNKNOWN_NETWORK;
                                } else {
                                   network = adError.getResponseInfo().getMediationAdapterClassName();
                                }
                                onInterstitialLoadFailed(network, "Google AdMob Interstitial failed to load with error: " + adError.getCode());
                            }
                        });
            }
        });
    }

    public void show() {
        Velsavio.queueEvent(ThreadingContext.AndroidUi, new Runnable() {
            @Override
            public void run() {
                // Without a loaded ad nothing happens and no event is sent.
                if (interstitial != null) {

                    // The callback is set before show so the shown, failed and dismissed events
                    // are delivered. Failure and dismissal both drop the ad, which makes isReady
                    // false.
                    interstitial.setFullScreenContentCallback(
                            new FullScreenContentCallback() {
                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    onInterstitialShowFailed(findNetworkName(interstitial), "Google AdMob Interstitial failed to show with error: " + adError.getCode());
                                    interstitial = null;
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    onInterstitialShown(findNetworkName(interstitial));
                                }

                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    onInterstitialDismissed(findNetworkName(interstitial));
                                    interstitial = null;
                                }
                            });


                    interstitial.show(Velsavio.getActivity());
                }
            }
        });
    }

    /**
     * True from a successful load until the ad is dismissed, fails to show, or is cleared by
     * nativeDestroyed.
     */
    public boolean isReady()
    {
        return (interstitial != null);
    }

    /**
     * Same keyword mapping as the banner wrapper: the lowercase adapter class name is tested in
     * order and the first match wins, with UNKNOWN for a missing response or name.
     */
    private static String findNetworkName(InterstitialAd interstitial) {
        if (interstitial == null) {
            return UNKNOWN_NETWORK;
        }
        ResponseInfo responseInfo = interstitial.getResponseInfo();
        if (responseInfo == null) {
            return UNKNOWN_NETWORK;
        }
        String adapterClassName = responseInfo.getMediationAdapterClassName();
        if (adapterClassName == null || adapterClassName.isEmpty()) {
            return UNKNOWN_NETWORK;
        }
        adapterClassName = adapterClassName.toLowerCase();
        if (adapterClassName.contains("adcolony")) {
            return "AdColony";
        } else if (adapterClassName.contains("facebook")) {
            return "Facebook";
        } else if (adapterClassName.contains("mopub")) {
            return "MoPub";
        } else if (adapterClassName.contains("ironsource")) {
            return "IronSource";
        } else if (adapterClassName.contains("tapjoy")) {
            return "Tapjoy";
        } else if (adapterClassName.contains("unity")) {
            return "Unity";
        } else if (adapterClassName.contains("vungle")) {
            return "Vungle";
        } else if (adapterClassName.contains("admob")) {
            return "AdMob";
        }
        return UNKNOWN_NETWORK;
    }

    /**
     * Implemented in native code; each receives the network name and, for failures, an error
     * message.
     */
    private native void onInterstitialLoaded(String network);
    private native void onInterstitialLoadFailed(String network, String error);
    private native void onInterstitialShown(String network);
    private native void onInterstitialShowFailed(String network, String error);
    private native void onInterstitialDismissed(String network);

    /**
     * Set by the load callback and cleared by show's callbacks or nativeDestroyed.
     */
    private InterstitialAd interstitial;
    private String adUnitId;
}
