/*
 * Manages a single IronSource banner per instance. load creates a fresh banner for a placement and
 * prepares a RelativeLayout holder, and show attaches the holder to the activity's content view
 * with the banner inside it. hideBanner detaches only the banner, while removeBanner detaches and
 * destroys it. View changes run as tasks queued to the Android UI thread, and those tasks read and
 * write the shared layout, current banner and hidden flag. SDK load, failure and click events,
 * plus this class's shown and dismissed events, go to native code tagged with adPosition.
 */
package com.velsavio.ads.ironsource;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.velsavio.ads.BannerUtils;
import com.velsavio.framework.Velsavio;
import com.velsavio.framework.ThreadingContext;

public class IronSourceBannersWrapper {
    private static final String TAG = IronSourceBannersWrapper.class.getSimpleName();
    private static final String UNKNOWN_NETWORK = "UNKNOWN";

    /**
     * Messages logged when an SDK callback or a call finds no current banner.
     */
    private static final String CLICK_ERROR = "Failed to report click because there was no banner created.";
    private static final String LOAD_ERROR = "Failed to load banner because it was not created.";
    private static final String LOAD_FAIL_ERROR = "Failed to load banner. Error report not available because there was no banner created.";
    private static final String SHOW_ERROR = "Failed to show banner because it was not created.";
    private static final String REMOVE_ERROR = "No banner to remove for the given ad unit ID.";

    /**
     * Holder layout returned by BannerUtils.prepLayout; once show has added it to the content view
     * it stays attached, and only the banner moves in and out.
     */
    private RelativeLayout s_Layout;
    private IronSourceBannerLayout bannerAd;
    /**
     * Set by hideBanner's UI task and cleared by load, show and removeBanner's task, so show knows
     * the holder is still attached and only the banner needs re-adding.
     */
    private boolean isHidden = false;
    /**
     * Passed unchanged as bannerLayoutFormat in every native callback.
     */
    private final int adPosition;

    /**
     * Created by init's queued task. load attaches whatever this holds when its own task runs, so
     * init's task needs to have run first.
     */
    private IronSourceBannersWrapperListener s_ironSourceListener = null;

    /////////////////////////////////////////////////////////////

    public IronSourceBannersWrapper(int adPosition) {
        this.adPosition = adPosition;
    }

    /**
     * The listener is created on the UI thread, so true means its creation was queued, not done.
     */
    public boolean init() {
        if (s_ironSourceListener == null) {
            Velsavio.queueEvent(ThreadingContext.AndroidUi, new Runnable() {
                @Override
                public void run() {
                    s_ironSourceListener = new IronSourceBannersWrapperListener();
                }
            });
        }

        return true;
    }

    public void load(final String adUnit, final int screenPosition) {
        Velsavio.queueEvent(ThreadingContext.AndroidUi, new Runnable() {
            @Override
            public void run() {
                // Only one banner exists per wrapper: the previous one is destroyed before a new
                // one takes its place.
                if (bannerAd != null) {
                    IronSource.destroyBanner(bannerAd);
                }

                bannerAd = IronSource.createBanner(Velsavio.getActivity(), ISBannerSize.BANNER);
                bannerAd.setBannerListener(s_ironSourceListener);
                // The placement name also serves as the key that hideBanner and removeBanner match
                // against.
                bannerAd.setPlacementName(adUnit);

                if (isHidden) {
                    isHidden = false;
                }

                IronSource.loadBanner(bannerAd, adUnit);
                // The previous layout is handed to prepLayout along with the new screen position.
                s_Layout = BannerUtils.prepLayout(screenPosition, s_Layout);
            }
        });
    }

    public void show() {
        Velsavio.queueEvent(ThreadingContext.AndroidUi, new Runnable() {
            @Override
            public void run() {
                if (bannerAd != null && s_Layout != null) {
                    // A view can have only one parent, so a banner still inside the visible holder
                    // is taken out before it is added again.
                    if (s_Layout.indexOfChild(bannerAd) != -1 && s_Layout.getVisibility() == View.VISIBLE) {
                        s_Layout.removeView(bannerAd);
                    }

                    s_Layout.addView(bannerAd);

                    // After hideBanner or an earlier show the layout stays attached to the
                    // activity, so only the banner is re-added. Otherwise the layout itself is
                    // added to the content view.
                    if (isHidden) {
                        isHidden = false;
                    } else if (s_Layout.getParent() == null) {
                        Velsavio.getActivity().addContentView(s_Layout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                    }

                    s_Layout.setVisibility(View.VISIBLE);
                    // Reported on every show that finds a banner and layout, even when the banner
                    // was already visible.
                    onBannerShown(bannerAd.getPlacementName(), UNKNOWN_NETWORK, adPosition);
                } else {
                    Log.d(TAG, SHOW_ERROR);
                }
            }
        });
    }

    public boolean hideBanner(String adUnit) {
        // Acts only when the named placement is the current banner and the banner is attached.
        // true means the detach was queued; false means nothing was done. The parent is read on
        // the calling thread, before the queued task runs.
        if (bannerAd != null && bannerAd.getPlacementName().equals(adUnit)) {
            final ViewGroup layoutParent = (ViewGroup) bannerAd.getParent();

            if (layoutParent != null) {
                // The view work is queued to the UI thread, as show's is.
                Velsavio.queueEvent(ThreadingContext.AndroidUi, new Runnable() {
                    @Override
                    public void run() {
                        isHidden = true;
                        layoutParent.removeView(bannerAd);
                    }
                });

                return true;
            }
        }

        return false;
    }

    public boolean removeBanner(String adUnit) {
        if (bannerAd != null && bannerAd.getPlacementName().equals(adUnit)) {
            // Dismissal is reported to native code at once, before the queued view work. removedAd
            // holds the banner that matched, so the task detaches and destroys that instance.
            onBannerDismissed(bannerAd.getPlacementName(), UNKNOWN_NETWORK, adPosition);

            final IronSourceBannerLayout removedAd = bannerAd;
            Velsavio.queueEvent(ThreadingContext.AndroidUi, new Runnable() {
                @Override
                public void run() {
                    final ViewGroup layoutParent = (ViewGroup) removedAd.getParent();

                    if (layoutParent != null) {
                        layoutParent.removeView(removedAd);
                    }

                    IronSource.destroyBanner(removedAd);
                    bannerAd = null;
                    isHidden = false;
                }
            });

            return true;
        } else {
            Log.d(TAG, REMOVE_ERROR);

            return false;
        }
    }

    /////////////////////////////////////////////////////////////

    private native void onBannerLoaded(String uniqueId, String network, int bannerLayoutFormat);

    private native void onBannerLoadFailed(String uniqueId, String network, String reason, int bannerLayoutFormat);

    private native void onBannerDismissed(String uniqueId, String network, int bannerLayoutFormat);

    private native void onBannerShown(String uniqueId, String network, int bannerLayoutFormat);

    private native void onBannerClicked(String uniqueId, String network, int bannerLayoutFormat);

    private class IronSourceBannersWrapperListener implements BannerListener {
        @Override
        public void onBannerAdLoaded() {
            // Callbacks can arrive after removeBanner's task has cleared bannerAd; in that case
            // they are only logged.
            if (bannerAd == null) {
                Log.d(TAG, LOAD_ERROR);
                return;
            }

            // The SDK size is in density-independent units and the layout needs pixels. For a 320
            // by 50 size at density 2.75 this gives 880 by 137, with the cast dropping the .5.
            final int bannerHeight = bannerAd.getSize().getHeight();
            final int bannerWidth = bannerAd.getSize().getWidth();
            final float screenDensity = BannerUtils.getScreenDensity();
            bannerAd.setLayoutParams(new RelativeLayout.LayoutParams((int)(bannerWidth * screenDensity), (int)(bannerHeight * screenDensity)));
            onBannerLoaded(bannerAd.getPlacementName(), UNKNOWN_NETWORK, adPosition);
        }

        @Override
        public void onBannerAdLoadFailed(IronSourceError error) {
            if (bannerAd == null) {
                Log.d(TAG, LOAD_FAIL_ERROR);
                return;
            }

            // The IronSourceError's toString is sent as the reason.
            onBannerLoadFailed(bannerAd.getPlacementName(), UNKNOWN_NETWORK, error.toString(), adPosition);
        }

        @Override
        public void onBannerAdClicked() {
            if (bannerAd == null) {
                Log.d(TAG, CLICK_ERROR);
                return;
            }

            onBannerClicked(bannerAd.getPlacementName(), UNKNOWN_NETWORK, adPosition);
        }

        @Override
        public void onBannerAdScreenPresented() {}

        @Override
        public void onBannerAdLeftApplication() {}

        @Override
        public void onBannerAdScreenDismissed() {}
    }
}
