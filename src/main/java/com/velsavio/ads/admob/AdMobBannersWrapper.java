/*
 * Manages one AdMob banner view for a fixed screen position and reports its load, show, click and
 * dismissal events to native code through the native methods. init registers a lifecycle listener
 * and, on the UI thread, creates the ad listener that load attaches to the AdView. show does
 * nothing but log until load has created both the view and the layout that holds it. The public
 * methods queue their view changes to the UI thread through Velsavio.queueEvent, while hideBanner
 * and removeBanner check the ad unit ID on the calling thread first. The isHidden flag, shared by
 * hide, show, load and remove, decides whether show attaches the layout to the content view again.
 */
package com.velsavio.ads.admob;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;
import com.velsavio.ads.BannerUtils;
import com.velsavio.framework.AbstractActivityListener;
import com.velsavio.framework.Velsavio;
import com.velsavio.framework.ThreadingContext;

/**
 * Each instance holds at most one AdView, and its position is fixed at construction and sent with
 * every native event.
 */
public class AdMobBannersWrapper {
    private static final String TAG = "AdMobBannersWrapper";
    private static final String UNKNOWN_NETWORK = "UNKNOWN";
    private static final String LOAD_ERROR = "Failed to load banner because it was not created.";
    private static final String LOAD_FAIL_ERROR = "Failed to load banner. Error report not available because there was no banner created.";
    private static final String SHOW_ERROR = "Failed to show banner because it was not created.";
    private static final String CLICK_ERROR = "Failed to report click because there was no banner created.";
    private static final String REMOVE_ERROR = "No banner to remove for the given ad unit ID.";

    public AdMobBannersWrapper(int position){
        adPosition = position;
    }

    /**
     * Registers the lifecycle listener while s_adMoblistener is still null and queues the creation
     * of the ad listener on the UI thread; the return value is always true.
     */
    public boolean init() {
        if(s_adMoblistener == null){
            s_activityListener = new AdMobActivityListener();
            Velsavio.addListener(s_activityListener);
            Velsavio.queueEvent(ThreadingContext.AndroidUi, new Runnable() {
                @Override
                public void run() {
                    s_adMoblistener = new AdMobBannersWrapperListener();
                }
            });
        }
        return true;
    }

    /**
     * The view is built on the first load with the standard banner size and the given ad unit ID,
     * and later loads reuse it and only request a new ad. The adPosition parameter, not the field,
     * is what goes to BannerUtils.prepLayout.
     */
    public void load(final String adUnitId, final int adPosition){
        Velsavio.queueEvent(ThreadingContext.AndroidUi, new Runnable() {
            @Override
            public void run() {
                if (bannerAd == null){
                    bannerAd = new AdView(Velsavio.getActivity());
                    bannerAd.setAdSize(AdSize.BANNER);
                    bannerAd.setAdUnitId(adUnitId);
                    bannerAd.setAdListener(s_adMoblistener);
                }

                AdRequest.Builder requestbuilder = new AdRequest.Builder();

                // Consent keys are added only when known: personalization GRANTED gives npa "0"
                // and any other known state "1", and restricted processing GRANTED gives rdp 0,
                // otherwise 1. With both UNKNOWN an empty bundle is still attached.
                final Bundle extras = new Bundle();
                if (AdMobWrapper.arePersonalizedAdsEnabled() != AdMobWrapper.Consent.UNKNOWN) {
                    extras.putString("npa", AdMobWrapper.arePersonalizedAdsEnabled() == AdMobWrapper.Consent.GRANTED ? "0" : "1");
                }
                if (AdMobWrapper.isRestrictedDataProcessingEnabled() != AdMobWrapper.Consent.UNKNOWN) {
                    extras.putInt("rdp", AdMobWrapper.isRestrictedDataProcessingEnabled() == AdMobWrapper.Consent.GRANTED ? 0 : 1);
                }
                requestbuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);

                // A fresh load clears the hidden state, so the next show decides by the layout's
                // parent alone.
                if(isHidden){
                    isHidden = false;
                }
                bannerAd.loadAd(requestbuilder.build());

                // prepLayout receives the current layout and its result replaces s_Layout, which
                // show later fills and attaches.
                s_Layout = BannerUtils.prepLayout(adPosition, s_Layout);

            }
        });
    }

    public void show(){
        Velsavio.queueEvent(ThreadingContext.AndroidUi, new Runnable() {
            @Override
            public void run() {
                if(bannerAd == null || s_Layout == null) {
                    Log.d(TAG, SHOW_ERROR);
                } else {

                    // ViewGroup.addView rejects a child that already has a parent, so a banner
                    // still inside a visible layout is detached before being added back.
                    if (s_Layout.indexOfChild(bannerAd) != -1
                            && s_Layout.getVisibility() == View.VISIBLE) {
                        s_Layout.removeView(bannerAd);
                    }

                    s_Layout.addView(bannerAd);


                    // A hidden or shown banner's layout is still in the content view, so only the
                    // banner is put back. Otherwise the layout itself is added.
                    if (isHidden) {
                        isHidden = false;
                    } else if (s_Layout.getParent() == null) {
                        Velsavio.getActivity().addContentView(s_Layout,
                                new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.MATCH_PARENT));
                    }

                    // Visibility is set on every show, and the shown event carries the mapped
                    // network name, which stays UNKNOWN until the view has a response.
                    s_Layout.setVisibility(View.VISIBLE);
                    onBannerShown(bannerAd.getAdUnitId(), findNetworkName(bannerAd), adPosition);
                }
            }
        });
    }

    /**
     * Returns false for another ad unit or an unattached banner. isHidden tells the next show not
     * to add the layout again. The view work is queued to the UI thread, as show's is.
     */
    public boolean hideBanner(String adUnitId) {
        if (bannerAd == null || !bannerAd.getAdUnitId().equals(adUnitId)) {
            return false;
        }

        final ViewGroup viewParent = (ViewGroup) bannerAd.getParent();

        if (viewParent == null) {
            return false;
        }

        Velsavio.queueEvent(ThreadingContext.AndroidUi, new Runnable() {
            @Override
            public void run() {
                isHidden = true;
                viewParent.removeView(bannerAd);
            }
        });

        return true;
    }

    /**
     * The dismissed event is sent at once on the calling thread, before the queued removal runs.
     */
    public boolean removeBanner(String adUnitId) {
        if (bannerAd == null || !bannerAd.getAdUnitId().equals(adUnitId)) {
            Log.d(TAG, REMOVE_ERROR);
            return false;
        }
        onBannerDismissed(bannerAd.getAdUnitId(), findNetworkName(bannerAd), adPosition);

        // The runnable works on this captured view, and bannerAd is cleared only after the view
        // has been detached and destroyed. isHidden is reset so a later show decides by the
        // layout's parent, and the layout itself is kept for reuse.
        final AdView removedAd = bannerAd;
        Velsavio.queueEvent(ThreadingContext.AndroidUi, new Runnable() {
            @Override
            public void run() {
                ViewGroup viewParent = (ViewGroup) removedAd.getParent();


                if (viewParent != null) {
                    viewParent.removeView(removedAd);
                }
                removedAd.destroy();
                bannerAd = null;
                isHidden = false;
            }
        });

        return true;
    }

    /**
     * Lowercases the mediation adapter class name and returns the first name whose keyword it
     * contains, in the order tested; for example a class name containing "facebook" gives
     * "Facebook". A null view, a missing response, an empty name or no match gives UNKNOWN.
     */
    private static String findNetworkName(AdView bannerAd) {
        if (bannerAd == null) {
            return UNKNOWN_NETWORK;
        }
        ResponseInfo responseInfo = bannerAd.getResponseInfo();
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
     * Implemented in native code; each event carries the ad unit ID, the mapped network name and
     * this wrapper's position.
     */
    private native void onBannerLoaded(String adUnitId, String network, int adPos);
    private native void onBannerLoadFailed(String adUnitId, String network, String error, int adPos);
    private native void onBannerShown(String adUnitId, String network, int adPos);
    private native void onBannerDismissed(String adUnitId, String network, int adPos);
    private native void onBannerClicked(String adUnitId, String network, int adPos);

    private AdView bannerAd; /** the renderer for the banner ad **/

    /**
     * Container returned by BannerUtils.prepLayout; show adds the banner to it and attaches it to
     * the activity's content view.
     */
    private RelativeLayout s_Layout;

    private AdMobBannersWrapperListener s_adMoblistener = null;
    private AdMobActivityListener s_activityListener = null;

    /**
     * Set by hideBanner and cleared by load, show and removeBanner.
     */
    private boolean isHidden = false;

    private final int adPosition;

    /**
     * Receives the banner's ad events; each handler that reports logs and returns instead when the
     * banner has been removed.
     */
    private class AdMobBannersWrapperListener extends AdListener {

        @Override
        public void onAdOpened() {

        }

        @Override
        public void onAdClosed() {

        }

        @Override
        public void onAdLoaded() {
            if ( bannerAd == null ) {
                Log.d(TAG, LOAD_ERROR);
                return;
            }

            // AdSize gives dp, and multiplying by the screen density yields pixels, truncated by
            // the cast. For the 320x50 banner at density 1.5 this is 480x75.
            final int adHeight = bannerAd.getAdSize().getHeight();
            final int adWidth = bannerAd.getAdSize().getWidth();
            final float fScreenDensity = BannerUtils.getScreenDensity();

            bannerAd.setLayoutParams( new RelativeLayout.LayoutParams( (int)(fScreenDensity * adWidth), (int)(fScreenDensity * adHeight) ) );

            onBannerLoaded(bannerAd.getAdUnitId(), findNetworkName(bannerAd), adPosition);
        }

        @Override
        public void onAdFailedToLoad(LoadAdError errorCode) {
            if ( bannerAd == null ) {
                Log.d(TAG, LOAD_FAIL_ERROR);
                return;
            }

            // The error code is sent as decimal text, so code 3 becomes "3".
            onBannerLoadFailed(bannerAd.getAdUnitId(), findNetworkName(bannerAd), Integer.toString(errorCode.getCode()), adPosition);
        }

        @Override
        public void onAdClicked(){
            if ( bannerAd == null ) {
                Log.d(TAG, CLICK_ERROR);
                return;
            }

            onBannerClicked(bannerAd.getAdUnitId(), findNetworkName(bannerAd), adPosition);

        }
    }

    /**
     * Passes activity pause, resume and destroy on to the banner view.
     */
    private class AdMobActivityListener extends AbstractActivityListener {

        /**
         * True after a resume has been passed on and set false by each pause, so the banner gets
         * at most one resume after each pause.
         */
        private boolean ignoreNextResume = false;

        @Override
        public void onResume() {

            if (!ignoreNextResume) {
                if ( bannerAd != null ) {
                    ignoreNextResume = true;
                    bannerAd.resume();
                }
            }
        }

        @Override
        public void onPause() {
            if ( bannerAd != null ) {
                ignoreNextResume = false;
                bannerAd.pause();
            }
        }

        /**
         * Destroys the view but leaves bannerAd set.
         */
        @Override
        public void onDestroy() {
            if ( bannerAd != null ) {
                bannerAd.destroy();
            }
        }
    }
}
