package com.velsavio.ulamcppwrapper

import com.velsavio.oneringandroid.logger.LogLevel
import com.velsavio.oneringandroid.logger.Logger
import kotlin.jvm.JvmStatic

/**
 * Exposes [Logger] into C++
 */
object LoggerWrapper {

    private const val ULAM_TAG = "ULAM"

    /**
     * Created on first use at ERROR level with the "ULAM" tag, and stays at ERROR until
     * setLogLevel changes it.
     */
    private val logger by lazy {
        Logger().apply {
            setLogLevel(LogLevel.ERROR)
            setDefaultTag(ULAM_TAG)
        }
    }

    internal fun setLogLevel(logLevel: LogLevel) {
        logger.setLogLevel(logLevel)
    }

    /**
     * Log message
     *
     * @param level Log level from [LogLevel.level]
     * @param message Message to be logged
     */
    @JvmStatic
    public fun log(level: Int, message: String) {
        // A level value with no matching LogLevel drops the message silently instead of failing.
        LogLevel.getByValue(level)?.also { logLevel ->
            logger.log(logLevel, message)
        }
    }
}
