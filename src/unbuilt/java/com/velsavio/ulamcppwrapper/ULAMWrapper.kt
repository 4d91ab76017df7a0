/*
 * Gives native code static entry points for SDK-wide setup. setupULAM starts SDK initialization
 * with a context and a build channel number. The outcome comes back later through one of two
 * external callbacks. The other methods set the user id, the logging level of both the SDK and
 * LoggerWrapper, and GDPR or CCPA consent, each passed straight to UlamSDK. @JvmStatic lets native
 * code call them as static methods.
 */
package com.velsavio.ulamcppwrapper

import android.content.Context
import com.velsavio.ulamandroidsdk.BuildChannel
import com.velsavio.ulamandroidsdk.UlamSDK
import com.velsavio.ulamandroidsdk.privacy.DataProtectionType
import com.velsavio.oneringandroid.logger.LogLevel
import kotlin.jvm.JvmStatic

/**
 * Exposes [UlamSDK] into C++
 */
@Suppress("unused", "RedundantVisibilityModifier")
public object ULAMWrapper {

    @JvmStatic
    public fun setupULAM(context: Context, buildChannelInt: Int) {
        // This returns before initialization ends, and the listener reports the result. A failure
        // with no message is sent as "". The channel int is looked up by ordinal, with RELEASE
        // given as the default.
        UlamSDK.initialize(
            context = context,
            listener = object : UlamSDK.SDKInitializationListener {
                override fun onInitializationCompleted() {
                    onULAMInitialised()
                }

                override fun onInitializationFailed(error: Error) {
                    onULAMFailedToInitialise(error.message ?: "")
                }
            },
            buildChannel = BuildChannel.getByOrdinalOrDefault(buildChannelInt, default = BuildChannel.RELEASE)
        )
    }

    @JvmStatic
    public fun setUserId(userId: String) {
        UlamSDK.setUserId(userId)
    }

    @JvmStatic
    public fun setLoggingDebug(enabled: Boolean) {
        UlamSDK.setLoggingDebug(enabled)
        // This keeps the wrapper logger in step with the SDK: DEBUG when enabled, and otherwise
        // ERROR, the level LoggerWrapper starts with.
        LoggerWrapper.setLogLevel(
            if (enabled) {
                LogLevel.DEBUG
            } else {
                LogLevel.ERROR
            }
        )
    }

    /**
     * Sets the GDPR status for the user.
     *
     * @param consent The user's GDPR compliance
     */
    @JvmStatic
    public fun setGDPRDataProtection(consent: Boolean) {
        // The consent flag is stored under the GDPR type; the CCPA setter below uses the same call
        // with the CCPA type.
        UlamSDK.setDataProtectionPolicy(DataProtectionType.GDPR, consent)
    }

    /**
     * Sets the CCPA status for the user.
     *
     * @param consent The user's CCPA compliance
     */
    @JvmStatic
    public fun setCCPADataProtection(consent: Boolean) {
        UlamSDK.setDataProtectionPolicy(DataProtectionType.CCPA, consent)
    }

    public external fun onULAMInitialised()

    public external fun onULAMFailedToInitialise(error: String)
}
