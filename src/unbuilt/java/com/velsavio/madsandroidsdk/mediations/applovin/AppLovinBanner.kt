/*
 * Adapts an AppLovin MAX banner view to the shared banner base class. load checks the placement,
 * builds a MaxAdView on the Activity from the load parameters, applies the optional refresh time
 * and background color, attaches the listeners and starts loading. Load, display, click and expand
 * events from MAX come back through bannerAdListener and are forwarded to the base class
 * callbacks, with ad info built by getAdInfoFromMaxAd. Revenue events go through a separate
 * listener. destroyBannerAd releases the view and clears the reference, and isAdReady and
 * bannerView read that reference.
 */
package com.velsavio.madsandroidsdk.mediations.applovin

import android.app.Activity
import android.view.View
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.velsavio.madsandroidsdk.base.AMediationAdBanner
import com.velsavio.madsandroidsdk.base.IMediationAdBannerEventListener
import com.velsavio.madsandroidsdk.base.MediationAdInfo
import com.velsavio.madsandroidsdk.mediations.applovin.AppLovinUtils.Companion.getAdInfoFromMaxAd
import com.velsavio.madsandroidsdk.parameters.AdLoadParameters
import com.velsavio.madsandroidsdk.utils.LogMessages
import com.velsavio.madsandroidsdk.utils.MediationUtils
import com.velsavio.oneringandroid.logger.LogLevel

internal class AppLovinBanner(
    placementName: String,
    adEventListener: IMediationAdBannerEventListener
) : AMediationAdBanner(placementName, adEventListener) {

    companion object {
        private const val PAUSE_AUTO_REFRESH_EXTRA_PARAMETER_KEY =
            "allow_pause_auto_refresh_immediately"
        private const val AD_REFRESH_SECONDS_EXTRA_PARAMETER_KEY = "ad_refresh_seconds"
    }

    /**
     * Null until load builds a view on an Activity, and null again after destroyBannerAd.
     */
    private var bannerAd: MaxAdView? = null

    override val mediationManager: AppLovinMediationManager get() = AppLovinMediationManager

    override suspend fun load(loadParameters: AdLoadParameters) {
        // An empty placement fails at once, without creating a view or reaching MAX.
        if (placementName.isEmpty()) {
            onAdLoadFailed(MediationAdInfo(), " Invalid placement")
            return
        }
        (loadParameters.context as? Activity)?.let { activity ->
            try {
                bannerAd = MaxAdView(placementName, activity).apply {
                    // refreshTime is truncated with toInt, so 30.7 is sent as "30". No 10 to 120
                    // range check is applied at this point.
                    refreshTime?.let {
                        setExtraParameter(
                            AD_REFRESH_SECONDS_EXTRA_PARAMETER_KEY,
                            it.toInt().toString()
                        )
                    }
                    backgroundColor?.let {
                        setBackgroundColor(it.toInt())
                    }
                    setPlacement(placementName)
                    setListener(bannerAdListener)
                    setRevenueListener(bannerAdRevenueListener)
                    // Loading runs asynchronously, and bannerAd is assigned as soon as the view is
                    // built, before any load result arrives through bannerAdListener.
                    loadAd()
                }
            } catch (e: Exception) {
                onAdLoadFailed(MediationAdInfo(), " Unable to load the Ad from the Mediation. - Error: ${e.message}")

            }
        } ?: onAdLoadFailed(MediationAdInfo(), " Context not available")
    }

    override fun setMediationBannerBackgroundColor() {
        backgroundColor?.let {
            bannerAd?.setBackgroundColor(it.toInt())
        }
    }

    override fun setMediationBannerRefreshTime() {
        refreshTime?.let {
            val refreshTimeInt = it.toInt()
            // The inclusive range is 10 to 120 seconds. For example, 60 is sent as "60", while 5
            // or 150 only logs INVALIDREFRESHTIME and leaves the earlier setting in place.
            if (refreshTimeInt >= 10 && refreshTimeInt <= 120) {
                bannerAd?.setExtraParameter(
                    AD_REFRESH_SECONDS_EXTRA_PARAMETER_KEY,
                    refreshTimeInt.toString()
                )
            } else {
                MediationUtils.logFromMessages(
                    LogLevel.DEBUG,
                    LogMessages.INVALIDREFRESHTIME,
                    getCompletePlacementForLog(currentLoadedAdInfo)
                )
            }
        }

    }

    @Synchronized
    override fun destroyBannerAd() {
        // Synchronized on the banner instance. After this runs, bannerView returns null and
        // isAdReady returns false.
        bannerAd?.destroy()
        bannerAd = null
    }

    override val bannerView: View? get() = bannerAd

    /**
     * Checks only that a view exists, not that a load has succeeded, so it is true while a load is
     * still pending.
     */
    override val isAdReady: Boolean get() = bannerAd != null

    override fun startAutoRefresh() {
        bannerAd?.startAutoRefresh()
    }

    override fun stopAutoRefresh() {
        bannerAd?.let {
            // The pause extra parameter is set to "true" before stopAutoRefresh is called.
            it.setExtraParameter(PAUSE_AUTO_REFRESH_EXTRA_PARAMETER_KEY, "true")
            it.stopAutoRefresh()
        }
    }

    /**
     * Each unqualified call here resolves to the outer base-class callback taking MediationAdInfo,
     * because this object's own overloads take a MaxAd. MAX's displayed and hidden events map to
     * onAdShown and onAdDismissed.
     */
    private val bannerAdListener = object : MaxAdViewAdListener {
        override fun onAdExpanded(ad: MaxAd) {
            onAdExpanded(ad.getAdInfoFromMaxAd())
        }

        override fun onAdCollapsed(ad: MaxAd) {
            onAdCollapsed(ad.getAdInfoFromMaxAd())
        }

        override fun onAdLoaded(ad: MaxAd) {
            onAdLoaded(ad.getAdInfoFromMaxAd())
        }

        override fun onAdDisplayed(ad: MaxAd) {
            onAdShown(ad.getAdInfoFromMaxAd())
        }

        override fun onAdHidden(ad: MaxAd) {
            onAdDismissed(ad.getAdInfoFromMaxAd())
        }

        override fun onAdClicked(ad: MaxAd) {
            onAdClicked(ad.getAdInfoFromMaxAd())
        }

        override fun onAdLoadFailed(placementName: String, error: MaxError) {
            // A load failure has no MaxAd, so an empty MediationAdInfo is reported together with
            // the MAX error message.
            onAdLoadFailed(MediationAdInfo(), error.message)
        }

        override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
            onAdShowFailed(ad.getAdInfoFromMaxAd(), error.message)
        }
    }

    /**
     * Every impression is reported with the currency fixed as "USD" and the revenue value taken
     * from the MaxAd.
     */
    private val bannerAdRevenueListener = MaxAdRevenueListener { ad ->
        onAdImpressionRegistered(ad.getAdInfoFromMaxAd(), "USD", ad.revenue)
    }

}
