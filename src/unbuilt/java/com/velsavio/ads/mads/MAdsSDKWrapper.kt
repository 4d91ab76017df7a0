/*
 * Passes JVM static calls on to the MAds SDK: starting mediation, privacy flags, user id, segment
 * and logging. startMediation turns the caller's integer id into an SDK mediation through
 * MAdsWrapperUtils.Mediation. It then registers one shared listener that reports success or
 * failure to external native functions. The test mode and debugger entry points accept calls but
 * do nothing.
 */
package com.velsavio.ads.mads

import com.velsavio.ads.mads.MAdsWrapperUtils.Mediation
import com.velsavio.framework.Velsavio
import com.velsavio.madsandroidsdk.MAdsSDK
import com.velsavio.madsandroidsdk.base.listener.FailureReason
import com.velsavio.madsandroidsdk.base.listener.IMediationManagerListener
import com.velsavio.madsandroidsdk.parameters.MediationInitParameters

/**
 * This class works as a wrapper for MAds SDK and exposes some methods as JNI. It listens to specific callbacks from MAds SDK and forwards them to native code.
 */
object MAdsSDKWrapper {

    /*
     * Test mode is not applied; this method does nothing.
     */
    @JvmStatic
    fun setTestMode(deviceIds: Array<String>) {

    }

    /*
     * The mediation debugger is not shown; this method does nothing.
     */
    @JvmStatic
    fun showMediationDebugger() {

    }

    /**
     * This method starts the Mediation in MAdsSDK
     */
    @JvmStatic
    fun startMediation(mediation: Int, appKey: String?, segmentName: String?, segments: MutableMap<String, String>?) {
        // The id is matched against enum declaration order. For example, 0 selects the first
        // Mediation constant, and an id of 3 or more, or a negative one, gives null.
        val madsMediation = Mediation.getMadsMediationById(mediation)
        if (madsMediation != null) {
            // appKey, segmentName and segments may be null and are passed to the builder as they
            // are.
            val initializationParams = MediationInitParameters
                .Builder()
                .setContext(Velsavio.getActivity())
                .setAppKey(appKey)
                .setSegment(segmentName, segments)
                .build()
            MAdsSDK.startMediation(madsMediation, initializationParams, mediationListener)
        } else {
            // For an unsupported id, failure is reported at once, during this call, through the
            // same native callback the SDK listener uses.
            onMediationFailedToInitialize("Mediation not supported by MAds SDK.")
        }
    }

    /**
     * This method checks if MAdsSDK is initialized or not.
     */
    @JvmStatic
    fun isInitialized(): Boolean {
        return MAdsSDK.isInitialized()
    }

    /**
     * This method sets GDPR Data Protection in MAdsSDK
     */
    @JvmStatic
    fun setGDPRDataProtection(optIn: Boolean) {
        // optIn is passed straight through, and so are the CCPA optOut and COPPA enabled flags
        // below.
        MAdsSDK.setGDPRDataProtectionPolicy(optIn)
    }

    /**
     * This method sets CCPA Data Protection in MAdsSDK
     */
    @JvmStatic
    fun setCCPADataProtection(optOut: Boolean) {
        MAdsSDK.setCCPADataProtectionPolicy(optOut)
    }

    /**
     * This method sets COPPA Data Protection for the specific user in MAdsSDK
     */
    @JvmStatic
    fun setChildrenPrivacyProtection(enabled: Boolean) {
        MAdsSDK.setChildrenOnlinePrivacyProtection(enabled)
    }

    /**
     * This method sets the MAds SDK user id
     */
    @JvmStatic
    fun setUserId(userId: String) {
        MAdsSDK.setUserId(userId)
    }

    /**
     * This method enables/disables the logs from MAds SDK
     */
    @JvmStatic
    fun setLoggingDebug(debugLogs: Boolean) {
        MAdsSDK.setLoggingDebug(debugLogs)
    }

    /**
     * This method sets the segmentName and segments for the current user session/device
     */
    @JvmStatic
    fun setSegment(segmentName: String, segments: MutableMap<String, String>) {
        MAdsSDK.setSegment(segmentName, segments)
    }

    /**
     * This is an object property, so it is set when MAdsSDKWrapper is first used, before
     * startMediation can pass it to the SDK.
     */
    private val mediationListener = object: IMediationManagerListener {
        override fun onMediationInitialized() {
            // The qualifier is needed here because the unqualified name would resolve to this
            // override and call itself. The failure override below takes two parameters, so its
            // one-argument call already reaches the outer function.
            this@MAdsSDKWrapper.onMediationInitialized()
        }

        override fun onMediationFailedToInitialize(failureReason: FailureReason, error: String) {
            // Builds the message as the enum name, then " - ", then the SDK's error text.
            onMediationFailedToInitialize("${failureReason.name} - $error")
        }
    }

    // Native methods section

    private external fun onMediationInitialized()

    private external fun onMediationFailedToInitialize(error: String)


}
