/*
 * Runs the ad-loading auction for the interstitial and rewarded-video formats and keeps their ad
 * pools filled. A load starts in enqueueAdLoad, which stores a pending AuctionSession, gathers bid
 * tokens when bidding adapters exist, sends the waterfall request and arms a 10-second timeout.
 * The waterfall response comes back through configurationListener into onWaterfallResponse, which
 * accepts it only while that timeout is still pending, then splits its items between the bidding
 * and waterfall managers and calls startAuction. AuctionResolver then puts the better candidate
 * into the pool, and finishAuction clears both session slots so the next load can be queued. The
 * per-format session and timer fields are guarded by this object's monitor, and the
 * AuctionSessions data by its own lock.
 */
package com.velsavio.ulamandroidsdk.mediation

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.velsavio.oneringandroid.logger.LogLevel
import com.velsavio.oneringandroid.network.HttpRequest
import com.velsavio.ulamandroidsdk.BuildChannel
import com.velsavio.ulamandroidsdk.UlamSDK
import com.velsavio.ulamandroidsdk.base.AdFormat
import com.velsavio.ulamandroidsdk.base.BaseSDKAdapter
import com.velsavio.ulamandroidsdk.base.BaseSDKBiddingAdapter
import com.velsavio.ulamandroidsdk.base.ConfigurationListener
import com.velsavio.ulamandroidsdk.base.IBaseComponentInitializationListener
import com.velsavio.ulamandroidsdk.base.internal.AdapterClassNames
import com.velsavio.ulamandroidsdk.base.internal.AdapterType
import com.velsavio.ulamandroidsdk.base.internal.AuctionBase
import com.velsavio.ulamandroidsdk.base.internal.AuctionSessions
import com.velsavio.ulamandroidsdk.base.internal.AuctionSessions.AuctionSession
import com.velsavio.ulamandroidsdk.configurations.ConfigurationManager
import com.velsavio.ulamandroidsdk.configurations.ConfigurationManager.ConfigurationsType
import com.velsavio.ulamandroidsdk.configurations.WaterfallRequestCallback
import com.velsavio.ulamandroidsdk.configurations.models.AdType
import com.velsavio.ulamandroidsdk.configurations.models.BaseContentModel
import com.velsavio.ulamandroidsdk.configurations.models.BiddingInfo
import com.velsavio.ulamandroidsdk.configurations.models.BiddingNetwork
import com.velsavio.ulamandroidsdk.configurations.models.Network
import com.velsavio.ulamandroidsdk.configurations.models.NetworkConfigurationsResponseModel
import com.velsavio.ulamandroidsdk.configurations.models.SettingsResponseModel
import com.velsavio.ulamandroidsdk.configurations.models.WaterfallRequestModel
import com.velsavio.ulamandroidsdk.configurations.models.WaterfallResponseModel
import com.velsavio.ulamandroidsdk.event.helper.DatadogEventHelper
import com.velsavio.ulamandroidsdk.event.helper.PlacementEventHelper
import com.velsavio.ulamandroidsdk.event.models.DatadogEventName
import com.velsavio.ulamandroidsdk.mediation.internal.AdPool
import com.velsavio.ulamandroidsdk.mediation.internal.AdPool.AdPoolListener
import com.velsavio.ulamandroidsdk.mediation.internal.BidTimeoutTask
import com.velsavio.ulamandroidsdk.mediation.internal.BidTokenCallback
import com.velsavio.ulamandroidsdk.mediation.internal.BiddingManager
import com.velsavio.ulamandroidsdk.mediation.internal.BiddingRequest
import com.velsavio.ulamandroidsdk.mediation.internal.InterstitialAdPool
import com.velsavio.ulamandroidsdk.mediation.internal.RewardedVideoAdPool
import com.velsavio.ulamandroidsdk.mediation.internal.SdkAdapterHelper
import com.velsavio.ulamandroidsdk.mediation.internal.WaterfallManager
import com.velsavio.ulamandroidsdk.parameters.InitParameters
import com.velsavio.ulamandroidsdk.utils.SdkLog
import java.util.Timer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object AuctionManager {
    /**
     * Coroutines launched here run on the Default dispatcher, so network setup, load delays and
     * request building stay off the caller's thread; nothing here cancels this scope.
     */
    val scope = CoroutineScope(Dispatchers.Default)

    val waterfallManager = WaterfallManager()
    val biddingManager = BiddingManager()

    /**
     * Pending session per format: it is set by enqueueAdLoad and cleared by finishAuction, and
     * while it is non-null enqueueAdLoad refuses to start another load for that format.
     */
    var interstitialAuction: AuctionSession? = null
    var rewardedVideoAuction: AuctionSession? = null

    /**
     * Holds the 10-second auction timeout for each format; onWaterfallResponse accepts a response
     * only while this is non-null, and it nulls the field when it cancels the timer.
     */
    var interstitialTimeout: Timer? = null
    var rewardedVideoTimeout: Timer? = null

    /**
     * Wall-clock milliseconds of the last load request per format; 0 means no load yet, which
     * skips the 5-second spacing in enqueueAdLoad.
     */
    var lastInterstitialLoadTime = 0L
    var lastRewardedVideoLoadTime = 0L

    var initListener: IBaseComponentInitializationListener? = null
    var initState = 0
    /**
     * Read in onStart, so a return to the foreground refills the pools only after this flag is
     * set.
     */
    var isSdkInitialized = false

    /**
     * Stays false until the first onStart, so only a later return from the background triggers a
     * refill check, not the first launch.
     */
    var hasBeenStarted = false
    /**
     * Set by the lifecycle observer; enqueueAdLoad creates no session while the app is in the
     * background.
     */
    var isInBackground = false

    /**
     * The session accessors use the same monitor as enqueueAdLoad and startAuction; the lock is
     * reentrant, so those synchronized methods can call these accessors.
     */
    @Synchronized
    fun getAuctionSession(format: AdFormat): AuctionSession? {
        return when (format) {
            AdFormat.Interstitial -> interstitialAuction
            AdFormat.RewardedVideo -> rewardedVideoAuction
        }
    }

    @Synchronized
    fun setAuctionSession(session: AuctionSession) {
        when (session.format) {
            AdFormat.Interstitial -> interstitialAuction = session
            AdFormat.RewardedVideo -> rewardedVideoAuction = session
        }
    }

    @Synchronized
    fun clearAuctionSession(format: AdFormat) {
        when (format) {
            AdFormat.Interstitial -> interstitialAuction = null
            AdFormat.RewardedVideo -> rewardedVideoAuction = null
        }
    }

    /**
     *   AdPoolListener
     *   When this listener is notified, we will issue another ad request to refill the pool
     *   if it does not hold enough ads.
     */
    val adConsumedListener: AdPoolListener = object : AdPoolListener {
        // Called after an ad is taken from a pool, and refills without the forced 5-second spacing
        // only when the pool has fallen below its threshold.
        override fun onAdConsumed(adFormat: AdFormat) {
            SdkLog.log(LogLevel.DEBUG, "Auction - AuctionManager - $adFormat - onAdConsumed")
            if (!hasEnoughAds(adFormat)) {
                enqueueAdLoad(adFormat, false)
            }
        }
    }

    /**
     *   ApplicationLifecycleObserver
     *   When this listener is notified, we will check if the Ad Pools have sufficient ads,
     *   if not, we will issue another ad request to refill the pool.
     */
    val applicationLifeCycleObserver: DefaultLifecycleObserver =
        object : DefaultLifecycleObserver {
            // The background flag is cleared before the refill checks because enqueueAdLoad
            // rejects loads while isInBackground is true; hasBeenStarted is set last so the very
            // first start is skipped.
            override fun onStart(owner: LifecycleOwner) {
                isInBackground = false
                if (isSdkInitialized && hasBeenStarted) {
                    loadIfPoolLow(AdFormat.Interstitial)
                    loadIfPoolLow(AdFormat.RewardedVideo)
                    SdkLog.log(LogLevel.DEBUG, "AuctionManager - Resumed - Application returning from background")
                }
                hasBeenStarted = true
            }

            override fun onStop(owner: LifecycleOwner) {
                isInBackground = true
                SdkLog.log(LogLevel.DEBUG, "AuctionManager - Paused - Application going to background")
            }
        }

    /**
     * The interstitial pool counts as full at two or more ads, read under the pool's lock; for
     * example, a pool with one ad returns false and a load is queued. The rewarded-video pool
     * relies on its own hasAds check.
     */
    private fun hasEnoughAds(format: AdFormat): Boolean {
        return when (format) {
            AdFormat.Interstitial -> synchronized(InterstitialAdPool.pool) { InterstitialAdPool.pool.ads.size >= 2 }
            AdFormat.RewardedVideo -> RewardedVideoAdPool.pool.hasAds()
        }
    }

    /**
     * The forced flag only changes the spacing inside enqueueAdLoad; nothing is loaded while the
     * pool already holds enough ads.
     */
    fun loadIfPoolLowOrForced(format: AdFormat, forced: Boolean) {
        if (!hasEnoughAds(format)) {
            enqueueAdLoad(format, forced)
        }
    }

    fun loadIfPoolLow(format: AdFormat) {
        if (!hasEnoughAds(format)) {
            enqueueAdLoad(format, false)
        }
    }

    /**
     *   ConfigurationListener
     *   When this listener is notified, we will initiate/configure the Ad Networks available
     */
    val configurationListener: ConfigurationListener = object : ConfigurationListener {
        // All handling moves onto scope, so the caller returns at once. Settings and unknown
        // models are ignored.
        override fun onConfigurationUpdated(
            configurationsType: ConfigurationsType,
            configuration: BaseContentModel,
        ) {
            scope.launch {
                when (configuration) {
                    is SettingsResponseModel -> Unit
                    is NetworkConfigurationsResponseModel -> {
                        val config = configuration
                        // First pass, under the SdkAdapterHelper lock: the adapter map is rebuilt
                        // from empty by loading the class that AdapterClassNames names and reading
                        // its static INSTANCE field. An instance that is a BaseSDKAdapter is
                        // stored and the loop continues.
                        synchronized(SdkAdapterHelper) {
                            SdkAdapterHelper.adapters.clear()
                            for (networkConfig in config.configurations) {
                                if (networkConfig.network == Network.Unsupported) continue
                                try {
                                    val clazz = Class.forName(
                                        AdapterClassNames.get(
                                            AdapterType.ADAPTER,
                                            networkConfig.network
                                        )
                                    )
                                    val instance = clazz.getDeclaredField("INSTANCE").get(null)
                                    val sdkAdapter = instance as? BaseSDKAdapter
                                    if (sdkAdapter != null) {
                                        SdkAdapterHelper.adapters[networkConfig.network] = sdkAdapter
                                        SdkLog.log(
                                            LogLevel.DEBUG,
                                            "SDKAdapterHelper - Ulam network adapter controller class instantiated for the network: ${networkConfig.network.name}"
                                        )
                                        continue
                                    }
                                } catch (_: Exception) {
                                    // Handled below together with a missing adapter instance
                                }
                                // Reached when class loading or reflection throws or the instance
                                // is not a BaseSDKAdapter. The network is then marked
                                // uninitialized and the failure is reported.
                                networkConfig.network.initialized = false
                                DatadogEventHelper.networkInitFailed(networkConfig.network.name)
                                SdkLog.log(
                                    LogLevel.WARN,
                                    "SDKAdapterHelper - Unable to instantiate the Ulam network adapter controller class for the network: ${networkConfig.network.name}"
                                )
                            }
                        }

                        // Second pass, outside that lock: each supported network gets an adapter
                        // built with its parameters and the current context. Those that are
                        // bidding adapters are flagged isBidding and registered with
                        // biddingManager, and a failure is only logged. initAdapters runs after
                        // both passes, so it sees the complete map.
                        for (networkConfig in config.configurations) {
                            if (networkConfig.network == Network.Unsupported) {
                                SdkLog.log(
                                    LogLevel.WARN,
                                    "Auction - AuctionManager - Network has an invalid configuration or it is not supported by the Ulam SDK: ${networkConfig.configName}"
                                )
                                continue
                            }
                            try {
                                // Instantiate the adapter
                                val adapter = SdkAdapterHelper.createAdapter(
                                    networkConfig.network,
                                    InitParameters(networkConfig.parameters, SdkLog.contextReference?.get())
                                )
                                if (adapter is BaseSDKBiddingAdapter) {
                                    networkConfig.network.isBidding = true
                                    biddingManager.addAdapter(networkConfig.network, adapter)
                                }
                            } catch (e: Exception) {
                                // Even if the adapter can't be instantiated, continue the process
                                SdkLog.log(
                                    LogLevel.WARN,
                                    "Auction - AuctionManager - Adapter not found for the network: ${networkConfig.network.value}}"
                                )
                            }
                        }

                        // Trigger the adapter initialization task after
                        // the networks configurations received
                        SdkAdapterHelper.initAdapters(AdapterListener())
                    }
                    is WaterfallResponseModel -> {
                        // Only the two waterfall request types map to a format; a
                        // WaterfallResponseModel tagged with any other type is dropped.
                        val format = when (configurationsType) {
                            ConfigurationsType.InterstitialWaterfallRequest -> AdFormat.Interstitial
                            ConfigurationsType.RewardedVideoWaterfallRequest -> AdFormat.RewardedVideo
                            else -> null
                        }
                        if (format != null) {
                            onWaterfallResponse(format, configuration)
                        }
                    }
                    else -> Unit
                }
            }
        }
    }

    internal fun onWaterfallResponse(
        format: AdFormat,
        waterfallResponse: WaterfallResponseModel
    ) {
        // Accepts a waterfall response for the current load, fills the auction managers from its
        // items, and starts the auction.
        val requestIdFromResponse = waterfallResponse.requestId

        // Only a response matching the current session whose timeout is still pending is used
        val shouldProceed =
            synchronized(this) {
                // The response must carry the requestId of the stored session, and the timeout
                // must still exist. The let block returns Unit when a timer was present, so `!=
                // null` is true. If the timeout already fired or a duplicate response arrives, the
                // timer is null and the result is false. Cancelling here also stops the timeout
                // from firing later.
                if (getAuctionSession(format)?.requestId == requestIdFromResponse) {
                    when (format) {
                        AdFormat.Interstitial -> {
                            interstitialTimeout?.let {
                                it.cancel()
                                it.purge()
                                interstitialTimeout = null
                            } != null
                        }

                        AdFormat.RewardedVideo -> {
                            rewardedVideoTimeout?.let {
                                it.cancel()
                                it.purge()
                                rewardedVideoTimeout = null
                            } != null
                        }
                    }
                } else {
                    false
                }
            }

        // A response is also ignored while an auction for this format is already running.
        if (shouldProceed && !AuctionSessions.isActive(format)) {
            getAuctionSession(format)?.let { session ->
                SdkLog.log(LogLevel.DEBUG, "Auction - AuctionManager - $format - SessionId: ${session.sessionId} - Configuring Auction Session")
                // An empty waterfall cancels the session in waterfallManager, but startAuction is
                // still called below.
                if (waterfallResponse.waterfall.isEmpty()) {
                    waterfallManager.cancelSession(session)
                } else {
                    // Every item is tagged with the sessionId and routed by the isBidding flag
                    // that was set during network configuration; finishConfiguring runs only after
                    // all items are added.
                    session.token = waterfallResponse.token
                    for (item in waterfallResponse.waterfall) {
                        item.extraInfo = session.sessionId

                        if (item.network.isBidding) {
                            biddingManager.addBiddingItem(item, format)
                        } else {
                            waterfallManager.addWaterfallItem(item, format)
                        }
                    }
                    waterfallManager.finishConfiguring(session)
                }
                startAuction(session)
            }
        }
    }

    /**
     *   Start/Finish Auction functions
     *   When these functions are executed, we will trigger the waterfall/bidding request and
     *   we will also execute the Ad Request process to fill the Ad Pools.
     */

    @Synchronized
    fun startAuction(session: AuctionSession) {
        // The session is added to AuctionSessions before the coroutine is launched, so isActive
        // becomes true at once and a second call for the same format does nothing. Both managers
        // share one resolver, so either can report its candidate to it.
        if (!AuctionSessions.isActive(session.format)) {
            AuctionSessions.add(session)
            val resolveTask = AuctionResolver(session)
            DatadogEventHelper.auctionStarted(session.format)
            scope.launch {
                synchronized(AuctionSessions) {
                    when (session.format) {
                        // The per-format network map is cleared before the managers start, so the
                        // next waterfall request lists only networks from this auction.
                        AdFormat.Interstitial -> AuctionSessions.interstitialNetworks.clear()
                        AdFormat.RewardedVideo -> AuctionSessions.rewardedVideoNetworks.clear()
                    }
                }
                waterfallManager.startSession(session, resolveTask)
                biddingManager.startSession(session, resolveTask)
            }
        }
    }

    /**
     * Both the active session and the pending slot are cleared first, so that the reload check
     * below can pass the guards in enqueueAdLoad. The reload is forced when there was no winner;
     * for example, useForFill false gives forced true, and a load made 2 s earlier is delayed
     * another 3 s.
     */
    fun finishAuction(session: AuctionSession, useForFill: Boolean) {
        synchronized(AuctionSessions) {
            when (session.format) {
                AdFormat.Interstitial -> AuctionSessions.interstitialSession = null
                AdFormat.RewardedVideo -> AuctionSessions.rewardedSession = null
            }
        }
        clearAuctionSession(session.format)
        loadIfPoolLowOrForced(session.format, !useForFill)
        // The session is removed from both managers after the reload is queued; the new load runs
        // in its own coroutine with a fresh session.
        waterfallManager.removeSession(session)
        biddingManager.removeSession(session)
    }

    @Synchronized
    fun enqueueAdLoad(format: AdFormat, forced: Boolean) {
        SdkLog.log(LogLevel.DEBUG, "Auction - AuctionManager - $format - Enqueue Ad Load Request")
        if (!AuctionSessions.isActive(format) && !isInBackground
            && getAuctionSession(format) == null
        ) {
            val session = AuctionSession(format)
            setAuctionSession(session)
            scope.launch {
                // Only forced loads are spaced. For example, a previous load 1200 ms ago gives a
                // delay of 5000 − 1200 = 3800 ms, and a lastLoadTime of 0 skips the wait.
                if (forced) {
                    // Keeps at least 5 seconds between two load requests of the same format
                    val lastLoadTime: Long = when (format) {
                        AdFormat.Interstitial -> lastInterstitialLoadTime
                        AdFormat.RewardedVideo -> lastRewardedVideoLoadTime
                    }
                    val elapsedTime = System.currentTimeMillis() - lastLoadTime
                    if (lastLoadTime > 0 && elapsedTime < 5000L) {
                        SdkLog.log(LogLevel.DEBUG, "Auction - AuctionManager - $format - Delaying the Ad Load Request")
                        delay(5000L - elapsedTime)
                    }
                }
                val linkSession = session
                // With bidding adapters present, the BiddingRequest's callback is invoked at once
                // when it has no networks. Otherwise a 2-second BidTimeoutTask is armed and a
                // token is requested asynchronously from each adapter until the request reports
                // isFinished. Without any bidding adapters, the waterfall is requested directly
                // with no tokens.
                if (biddingManager.adapters.isNotEmpty()) {
                    val bidRequest = BiddingRequest(
                        biddingManager.adapters, BiddingFinishedCallback(linkSession)
                    )
                    val adFormat = linkSession.format
                    val networks = bidRequest.networks
                    if (networks.isEmpty()) {
                        bidRequest.callback.invoke(bidRequest.session)
                    } else {
                        val timer = Timer()
                        timer.schedule(BidTimeoutTask(bidRequest), 2000L)
                        bidRequest.timer = timer
                        networks.forEach {
                            if (!bidRequest.isFinished) {
                                val sdkAdapter = it.value
                                val bidRequestListener = BidTokenCallback(bidRequest, it.key, adFormat)
                                sdkAdapter.getBiddingTokenAsync(bidRequestListener)
                                DatadogEventHelper.bidTokenEvent(
                                    DatadogEventName.BidTokenRequest, adFormat, it.key.value
                                )
                            }
                        }
                    }
                } else {
                    requestWaterfall(linkSession, null)
                }

                // The 10-second auction timeout is stored under the object's monitor, the same
                // lock onWaterfallResponse takes to cancel it. It is armed after the requests are
                // sent.
                synchronized(this@AuctionManager) {
                    with(Timer()) {
                        val auctionTimeout = AuctionTimeoutTask(linkSession)
                        schedule(auctionTimeout, 10000L)
                        when (linkSession.format) {
                            AdFormat.Interstitial -> interstitialTimeout = this
                            AdFormat.RewardedVideo -> rewardedVideoTimeout = this
                        }
                    }
                }
                // The time is recorded after the requests are issued and is used by the spacing
                // check of the next forced load.
                when (format) {
                    AdFormat.Interstitial -> lastInterstitialLoadTime = System.currentTimeMillis()
                    AdFormat.RewardedVideo -> lastRewardedVideoLoadTime =
                        System.currentTimeMillis()
                }
                SdkLog.log(
                    LogLevel.DEBUG,
                    "Auction - AuctionManager - $format - SessionId: ${session.sessionId} - enqueued"
                )
            }
        }
    }

    /**
     * Builds and sends the waterfall request for a session. Null or empty tokens become an empty
     * BiddingInfo, and a null userId is sent as an empty string.
     */
    fun requestWaterfall(session: AuctionSession, networkTokens: List<BiddingNetwork>?) {
        val sessionId = session.requestId
        val adFormat = session.format
        val adType: AdType = when (adFormat) {
            AdFormat.Interstitial -> AdType.Interstitial
            AdFormat.RewardedVideo -> AdType.RewardedVideo
        }
        val biddingInfo: BiddingInfo =
            if (networkTokens.isNullOrEmpty()) BiddingInfo(emptyList())
            else BiddingInfo(networkTokens)

        val adType1 = adType
        val bundleId = SdkLog.bundleId()
        // The network list is copied under the AuctionSessions lock, so later changes to the map
        // do not affect this request body.
        val networkTypes = synchronized(AuctionSessions) {
            when (adFormat) {
                AdFormat.Interstitial -> AuctionSessions.interstitialNetworks.values.toList()
                AdFormat.RewardedVideo -> AuctionSessions.rewardedVideoNetworks.values.toList()
            }
        }
        val sdkVersion = SdkLog.clientVersion()
        val userId = UlamSDK.userId ?: ""
        val waterfallRequestModel = WaterfallRequestModel(
            sessionId,
            bundleId,
            networkTypes,
            adType1,
            sdkVersion,
            userId,
            biddingInfo
        )

        // The request is tagged with the waterfall type that configurationListener later maps back
        // to a format.
        val configurationsType: ConfigurationsType = when (adFormat) {
            AdFormat.Interstitial -> ConfigurationsType.InterstitialWaterfallRequest
            AdFormat.RewardedVideo -> ConfigurationsType.RewardedVideoWaterfallRequest
        }

        // The HTTP request carries the model's own requestId, and onWaterfallResponse compares the
        // response's requestId with the session's.
        val requestId = waterfallRequestModel.requestId
        // The endpoint depends only on the build channel.
        val host = when (SdkLog.buildInfo.buildChannel) {
            BuildChannel.RELEASE -> "https://auction-house.adsdk.example/v1/waterfall"
            BuildChannel.STAGING -> "https://auction-house.stag.adsdk.example/v1/waterfall"
        }
        val httpRequest: HttpRequest = HttpRequest.Builder()
            .addJsonContentTypeHeader()
            .setRequestId(requestId)
            .setUrl(host)
            .setBody(waterfallRequestModel)
            .build()

        val body = httpRequest.bodyString
        SdkLog.log(
            LogLevel.DEBUG,
            "Auction - ConfigurationsManager - ${configurationsType.name} - Request: $body"
        )

        // When no httpHandler is set, no request is sent and this method returns silently.
        ConfigurationManager.httpHandler?.apply {
            makeRequest(httpRequest, WaterfallRequestCallback(configurationsType))
        }
    }

    /**
     * Auction resolver
     * Picks the better of the two candidate ads, adds it to the Ad Pool and finishes the auction.
     */
    class AuctionResolver(session: AuctionSession) : AuctionBase(session) {
        /**
         * The winner comes from the two candidates held by AuctionBase. When both exist, the
         * larger by compareTo wins and a tie keeps the first; when one is null the other wins, and
         * when both are null there is no winner. finishAuction always runs at the end, with
         * hasWinner deciding whether the reload is forced.
         */
        override val resolveTask: () -> Unit = {
            val first = this@AuctionResolver.firstAd
            val second = this@AuctionResolver.secondAd
            SdkLog.log(
                LogLevel.DEBUG,
                "Auction - AuctionManager - ${session.format} - SessionId: ${session.sessionId} - Starting resolving auction"
            )

            val pool: AdPool = when (session.format) {
                AdFormat.Interstitial -> InterstitialAdPool.pool
                AdFormat.RewardedVideo -> RewardedVideoAdPool.pool
            }

            val winner = when {
                // For example, when first < second is true, second is chosen; otherwise first is
                // kept.
                first != null && second != null -> if (first < second) second else first
                first == null -> second
                else -> first
            }

            val hasWinner = (winner != null)

            if (winner != null) {
                // The pool is updated under its own lock, the same lock hasEnoughAds uses, so a
                // count read there never overlaps this add and refresh.
                synchronized(pool) {
                    pool.ads.add(winner)
                    pool.refresh()
                    SdkLog.log(
                        LogLevel.DEBUG,
                        "AdPool - ${pool.format().name} - ${winner.network} - Ad added to the AdPool."
                    )
                }

                // Load success is reported both to placement events and as a metrics event
                // carrying the winner's network and auction type.
                PlacementEventHelper.loadSuccess(winner)

                DatadogEventHelper.sendEvent(
                    DatadogEventName.LoadSuccess,
                    winner.adFormat,
                    winner.network,
                    winner.auctionType
                )

                SdkLog.log(
                    LogLevel.DEBUG,
                    "Auction - AuctionManager - ${session.format} " +
                            "- SessionId: ${session.sessionId} - Finish resolving auction " +
                            "- ${winner.auctionType.name}"
                )
            } else {
                // With no winner, failure is reported for the session's format and id, and the
                // metrics event has no network or auction type.
                PlacementEventHelper.loadFailure(
                    session.format,
                    session.sessionId,
                    "No Ad returned from Auction."
                )

                DatadogEventHelper.sendEvent(
                    DatadogEventName.LoadFailure,
                    session.format,
                    null,
                    null
                )

                SdkLog.log(
                    LogLevel.DEBUG,
                    "Auction - AuctionManager - ${session.format} " +
                            "- SessionId: ${session.sessionId} - Finish resolving auction " +
                            "- No Ad Loaded"
                )
            }

            finishAuction(session, hasWinner)
        }
    }
}
