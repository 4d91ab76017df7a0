/*
 * Defines the shared initialization and configuration flow that each ad-mediation backend plugs
 * into by implementing the abstract members. A caller sets weakContext, then calls initialize,
 * which guards against overlapping or repeated runs, logs, checks the parameters and starts the
 * subclass's initMediation on a background coroutine. The subclass reports the outcome through
 * mediationInitializationSuccess or mediationInitializationFailure, which clear the initializing
 * flag and notify the stored listener. The ad factory and setter wrappers pass straight through to
 * the subclass's mediation-specific versions. The two flags and the listener are shared state, and
 * the synchronized methods all lock on the manager instance.
 */
package com.velsavio.madsandroidsdk.base

import android.content.Context
import com.velsavio.madsandroidsdk.MAdsSDK
import com.velsavio.madsandroidsdk.mediation.Mediations
import com.velsavio.madsandroidsdk.parameters.MediationInitParameters
import com.velsavio.madsandroidsdk.privacy.DataProtectionPolicy
import com.velsavio.madsandroidsdk.utils.LogMessages
import com.velsavio.madsandroidsdk.utils.MediationUtils
import com.velsavio.oneringandroid.logger.LogLevel
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

abstract class AMediationManager {
    private var sdkInitialized: Boolean = false
    var weakContext: WeakReference<Context>? = null

    private var listener: IMediationManagerListener? = null
    private var initializing = false

    /**
     * True only when this class has recorded success and the subclass also reports its own SDK as
     * initialized; either one alone is not enough.
     */
    @get:Synchronized
    internal val isInitialized: Boolean get() = sdkInitialized && isMediationInitialized

    var isMediationSdkInitialized: Boolean
        get() = sdkInitialized
        set(value) {
            sdkInitialized = value
        }

    // Returns true if an initialization is already running, otherwise marks one as started.
    @Synchronized
    fun checkAndSetInitializing(): Boolean {
        if (initializing) return true

        // The flag stays set until mediationInitializationSuccess or
        // mediationInitializationFailure clears it, so every other call returns early until then.
        initializing = true
        return false
    }

    abstract val mediation: Mediations

    abstract val mediationAdapterVersion: String

    abstract val isMediationInitialized: Boolean

    abstract fun createMediationBannerAd(
        placementName: String,
        adEventListener: IMediationAdBannerEventListener
    ): AMediationAdBanner

    abstract fun createMediationInterstitialAd(
        placementName: String,
        adEventListener: IMediationAdEventListener
    ): AMediationAdInterstitial

    abstract fun createMediationRewardedVideoAd(
        placementName: String,
        adEventListener: IMediationAdRewardedVideoEventListener
    ): AMediationAdRewardedVideo

    abstract fun validateMediationInitParameters(initParameters: MediationInitParameters): Boolean
    abstract fun setMediationUserId(userId: String)
    abstract fun setMediationTestMode(adId: List<String>?)
    abstract fun setMediationLoggingDebug(debugLogs: Boolean)
    abstract fun setMediationTestNetwork(network: String?)
    abstract fun setMediationSegment(
        segmentName: String,
        segments: Map<String, String>
    )

    abstract fun showMediationDebugger()
    abstract fun setMediationDataProtectionPolicy(dataProtection: DataProtectionPolicy)

    /**
     * These getters read from MAdsSDK on every access and keep no copy, so they always reflect the
     * current global settings.
     */
    val dataProtectionPolicy get() = MAdsSDK.getDataProtectionPolicy()
    val debugLogs get() = MAdsSDK.getDebugLogs()
    val testModeIds get() = MAdsSDK.getTestModeIds()
    val userId get() = MAdsSDK.getUserId()

    @Synchronized
    internal fun initialize(
        initParameters: MediationInitParameters,
        initializationListener: IMediationManagerListener
    ) {
        // Runs before the listener is stored, so a call that overlaps a running initialization
        // keeps the first caller's listener and gets no callback of its own.
        if (checkAndSetInitializing()) return

        listener = initializationListener
        System.currentTimeMillis()
        MediationUtils.logFromMessages(
            LogLevel.DEBUG,
            LogMessages.INITIALIZE,
            mediation.name,
            mediationAdapterVersion,
            initParameters.appKey
        )
        // Because initializing was already set above, the failure call here also clears it, so a
        // later call is not blocked.
        if (isInitialized) {
            mediationInitializationFailure(FailureReason.MediationAlreadyInitialized)
            return
        }
        if (!validateMediationInitParameters(initParameters)) {
            mediationInitializationFailure(FailureReason.MediationInvalidInitParameters)
            return
        }

        // initialize returns before initMediation runs, and the outcome arrives only through the
        // success or failure callbacks. Because the context is weakly held, a null weakContext or a
        // collected context ends the initialization as failed, so it can be retried.
        CoroutineScope(Dispatchers.Default).launch {
            weakContext?.get()?.let { context ->
                initMediation(context, initParameters)
            } ?: mediationInitializationFailure(FailureReason.MediationInvalidInitParameters, "No context to initialize with.")
        }
    }

    abstract suspend fun initMediation(
        context: Context,
        initParameters: MediationInitParameters
    )

    /**
     * These wrappers declare nullable results, but each one returns whatever the subclass factory
     * creates.
     */
    internal fun createBannerAd(
        placementName: String,
        adEventListener: IMediationAdBannerEventListener
    ): AMediationAdBanner? =

        createMediationBannerAd(placementName, adEventListener)

    internal fun createInterstitialAd(
        placementName: String,
        adEventListener: IMediationAdEventListener
    ): AMediationAdInterstitial? = createMediationInterstitialAd(placementName, adEventListener)

    internal fun createRewardedVideoAd(
        placementName: String,
        adEventListener: IMediationAdRewardedVideoEventListener
    ):
            AMediationAdRewardedVideo? {

        return createMediationRewardedVideoAd(placementName, adEventListener)
    }

    internal fun setDataProtectionPolicy(dataProtectionPolicy: DataProtectionPolicy) {
        setMediationDataProtectionPolicy(dataProtectionPolicy)
    }

    internal fun setUserId(userId: String) {
        setMediationUserId(userId)
    }

    internal fun setTestNetwork(network: String?) {
        setMediationTestNetwork(network = network)
    }

    internal fun setTestMode(adId: List<String>?) {
        setMediationTestMode(adId)
    }

    internal fun setLoggingDebug(debugLogs: Boolean) {
        setMediationLoggingDebug(debugLogs = debugLogs)
    }

    internal fun setSegment(
        segmentName: String,
        segments: Map<String, String>
    ) {
        setMediationSegment(segmentName, segments)
    }

    internal fun showDebugger() {
        showMediationDebugger()
    }

    /**
     * Clears both flags so that initialize can be retried. Logs an empty string when no error text
     * is given, but passes the original null error to the listener.
     */
    @Synchronized
    fun mediationInitializationFailure(
        reason: FailureReason,
        error: String? = null
    ) {
        sdkInitialized = false
        initializing = false
        MediationUtils.logFromMessages(
            LogLevel.DEBUG,
            LogMessages.ONMEDIATIONFAILEDTOINITIALIZE,
            mediation.name,
            error ?: ""
        )

        listener?.onMediationFailedToInitialize(reason, error)
    }

    /**
     * Sets sdkInitialized, but isInitialized also depends on the subclass's
     * isMediationInitialized.
     */
    @Synchronized
    fun mediationInitializationSuccess() {
        sdkInitialized = true
        initializing = false
        MediationUtils.logFromMessages(
            LogLevel.DEBUG,
            LogMessages.ONMEDIATIONINITIALIZED,
            mediation.name
        )
        listener?.onMediationInitialized()
    }
}
