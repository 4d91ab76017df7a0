package com.velsavio.ulamandroidsdk

import android.content.Context
import com.velsavio.oneringandroid.logger.LogLevel
import com.velsavio.oneringandroid.network.HttpHandler
import com.velsavio.ulamandroidsdk.base.AdFormat
import com.velsavio.ulamandroidsdk.base.IBaseComponentInitializationListener
import com.velsavio.ulamandroidsdk.configurations.ConfigurationManager
import com.velsavio.ulamandroidsdk.event.helper.DatadogEventHelper
import com.velsavio.ulamandroidsdk.event.helper.EventScope
import com.velsavio.ulamandroidsdk.event.models.DatadogEventName
import com.velsavio.ulamandroidsdk.event.reporter.EventReporterRegistry
import com.velsavio.ulamandroidsdk.event.reporter.PrimaryEventReporter
import com.velsavio.ulamandroidsdk.event.reporter.SecondaryEventReporter
import com.velsavio.ulamandroidsdk.init.InitState
import com.velsavio.ulamandroidsdk.mediation.AuctionManager
import com.velsavio.ulamandroidsdk.mediation.internal.AdPool2
import com.velsavio.ulamandroidsdk.mediation.internal.AdPool3
import com.velsavio.ulamandroidsdk.mediation.internal.SdkAdapterHelper
import com.velsavio.ulamandroidsdk.privacy.DataProtectionType
import com.velsavio.ulamandroidsdk.utils.SdkLog
import java.lang.ref.WeakReference
import kotlin.jvm.JvmStatic

/**
 * Entry point of the SDK. Init state is process-wide, so initialize can succeed only once.
 */
object UlamSDK {
    private val initState: InitState = InitState()

    /**
     * Initializes the ULAM SDK and reports the result to the given listener.
     *
     * @JvmStatic
     * @param context The application or activity context.
     * @param listener A listener to receive callbacks for successful or failed initialization.
     * @param buildChannel Optional parameter to define the build channel. Defaults to RELEASE.
     */
    @JvmStatic
    fun initialize(
        context: Context,
        listener: SDKInitializationListener,
        buildChannel: BuildChannel = BuildChannel.RELEASE
    ) {
        // The check and the set happen under one lock, so only one of several concurrent callers
        // proceeds.
        val canProceed = synchronized(initState.lock) {
            if (initState.initializing) {
                false
            } else {
                initState.initializing = true
                true
            }
        }
        if (!canProceed) {
            // initializing stays true after success. Every later call therefore fails, and the
            // message tells a finished init from one still running.
            val errorMessage = if (initState.isInitialized)
                "ULAM SDK is already initialized."
            else
                "ULAM SDK is already being initialized."
            listener.onInitializationFailed(Error(errorMessage))
            return
        }

        // SDK context
        SdkLog.buildChannelState.buildChannel = buildChannel
        // Held weakly so the SDK does not keep an activity alive.
        SdkLog.contextRef = WeakReference(context)

        // Initialization Event Reporters
        EventReporterRegistry.ReporterType.values().onEach {
            val reporter = when (it) {
                EventReporterRegistry.ReporterType.Primary -> PrimaryEventReporter()
                EventReporterRegistry.ReporterType.Secondary -> SecondaryEventReporter()
            }
            EventReporterRegistry.reporters[it] = reporter
        }

        SdkLog.log(
            LogLevel.VERBOSE,
            "UlamSDK - UlamSDK initialization started - Endpoint Channel: ${buildChannel} - Artifact build: ${BuildConfig.BUILD_TYPE.uppercase()} - 1.0.0."
        )

        // Initialization Event
        DatadogEventHelper.apply { initEvent() }

        val initListener = object : IBaseComponentInitializationListener {
            override fun onInitializationCompleted() {
                synchronized(initState.lock) {
                    // initializing is not reset here, so later initialize calls are rejected as
                    // already initialized.
                    initState.isInitialized = true
                }
                listener.onInitializationCompleted()
                SdkLog.log(
                    LogLevel.VERBOSE,
                    "UlamSDK - UlamSDK has been successfully initialized."
                )
                // InitComplete Event
                DatadogEventHelper.apply { initCompletedEvent() }
            }

            override fun onInitializationFailed(error: Error) {
                synchronized(initState.lock) {
                    // Cleared so initialize can be called again after a failure.
                    initState.initializing = false
                }
                listener.onInitializationFailed(error)
                SdkLog.log(
                    LogLevel.VERBOSE,
                    "UlamSDK - UlamSDK has failed to initialize."
                )
            }
        }

        // The configuration load and pool listeners are set up at most once per process. The flag
        // is set before load() starts.
        if (!AuctionManager.isSdkInitialized) {
            // SDK Config
            AuctionManager.apply {
                isSdkInitialized = true
                ConfigurationManager.apply {
                    configurationListener = AuctionManager.configurationListener
                    httpHandler = HttpHandler().apply {
                        // 15000 ms = 15 s connection timeout for the configuration request.
                        setConnectionTimeOut(15000) // 15 seconds
                    }
                    // Taken immediately before load() so the start time excludes setup above.
                    loadStartTime = System.currentTimeMillis()
                    load()
                }

                // Initialization Listener
                this.initListener = initListener

                // Ad Load Listener
                val adConsumedListener = AuctionManager.adConsumedListener
                // Both pools report consumed ads to the same AuctionManager listener.
                AdPool2.d.adPoolListener = adConsumedListener
                AdPool3.d.adPoolListener = adConsumedListener
            }
        }
    }

    /**
     * Sets the data protection policy for the SDK, including the consent status for compliance.
     *
     * @JvmStatic
     * @param dataProtection The type of data protection consent required (e.g., GDPR, CCPA).
     * @param userConsent The user's consent status (true if consent is given, false otherwise).
     */
    @JvmStatic
    fun setDataProtectionPolicy(dataProtection: DataProtectionType, userConsent: Boolean) {
        synchronized(SdkAdapterHelper.lock) {
            // Stored as well as pushed, so the policy is kept alongside the adapters already
            // registered. The update happens under SdkAdapterHelper.lock.
            SdkAdapterHelper.dataProtectionPolicy = Pair(dataProtection, userConsent)
            SdkAdapterHelper.adapters.onEach { (_, adapter) ->
                adapter.setDataProtectionPolicy(dataProtection, userConsent)
            }
        }
    }

    /**
     * Enables or disables debug logging for the SDK and its adapters.
     * @JvmStatic
     * @param debugLogs Set to true to enable debug logs, false to disable.
     *
     * Use this function to switch between debug and error logs as needed.
     */
    @JvmStatic
    fun setLoggingDebug(debugLogs: Boolean) {
        synchronized(SdkAdapterHelper.lock) {
            SdkAdapterHelper.debugLogs = debugLogs
            SdkAdapterHelper.adapters.onEach { (_, adapter) ->
                adapter.setLoggingDebug(debugLogs)
            }
        }
        // Turning debug off lowers output to ERROR level rather than silencing logs.
        val logLevel = if (debugLogs) LogLevel.VERBOSE else LogLevel.ERROR
        SdkLog.apply {
            this.logLevel = logLevel
            logger.value.setLogLevel(logLevel)
        }
    }

    /**
     * Sets a user ID for identifying the user across ad providers.
     *
     * @JvmStatic
     * @param userId The unique identifier for the user.
     */
    @JvmStatic
    fun setUserId(userId: String) {
        synchronized(SdkAdapterHelper.lock) {
            SdkAdapterHelper.userId = userId
            SdkAdapterHelper.adapters.onEach { (_, adapter) ->
                adapter.setUserId(userId)
            }
        }
    }

    /**
     * network feeds only the Datadog event. The remote event uses adFormat and placementName.
     */
    @JvmStatic
    fun adOpportunityEvent(
        adFormat: AdFormat,
        network: String?,
        placementName: String? = null
    ) {
        // Remote
        EventScope.apply {
            opportunityEvent(
                adFormat = adFormat,
                placementName = placementName
            )
        }
        // Datadog
        DatadogEventHelper.apply {
            val event = DatadogEventName.Opportunity
            eventTracking(
                eventName = event,
                adFormat = adFormat,
                network = network,
                null
            )
        }
    }

    /**
     * Same split as adOpportunityEvent: placementName goes to the remote event, network only to
     * Datadog.
     */
    @JvmStatic
    fun videoPressButtonEvent(
        adFormat: AdFormat,
        network: String?,
        placementName: String,
    ) {
        // Remote
        EventScope.apply {
            pressButtonEvent(
                adFormat = adFormat,
                placementName = placementName
            )
        }
        // Datadog
        DatadogEventHelper.apply {
            val event = DatadogEventName.PressButton
            eventTracking(
                eventName = event,
                adFormat = adFormat,
                network = network,
                null
            )
        }
    }

    /**
     * Same callbacks as the internal init listener, exposed for SDK callers.
     */
    interface SDKInitializationListener : IBaseComponentInitializationListener
}
