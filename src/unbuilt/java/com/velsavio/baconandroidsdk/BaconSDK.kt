/*
 * Runs a consent flow on top of the UMP SDK that allows one public call at a time: setup moves
 * callFlowState to SETUP, and loadConsent, manageConsent or requestConsentIfRequired each claim it
 * through startCall, which switches it to RUNNING under stateLock. Each call launches on the IO
 * scope, hops to the main scope, checks that the activity is still alive, then chains
 * requestConsentInfoUpdate, loadConsentForm and form.show through UMP listener callbacks. The
 * caller's success and failure callbacks are wrapped so that publicMethodLeaveWithSetupState
 * resets the state before the callback is posted to the main scope. consentForm and consentStored
 * carry what loadConsent found to a later manageConsent, and consent values are read from the IAB
 * purpose consents string in the default shared preferences.
 */
package com.velsavio.baconandroidsdk

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import androidx.preference.PreferenceManager
import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import com.velsavio.oneringandroid.logger.LogLevel
import com.velsavio.oneringandroid.logger.Logger
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object BaconSDK {

    /**
     * Shared by setTestDeviceAdvertisingIdentifiers and setTestDeviceGeography, which both add to
     * the same builder; requestConsentInfoUpdate builds debug settings from it only while the
     * reference still resolves.
     */
    private var testDeviceDebugSettings: WeakReference<ConsentDebugSettings.Builder>? = null
    /**
     * Every use casts this to ConsentManager, so whatever ump() installs must be a ConsentManager
     * for those calls to work.
     */
    private var umpContract: UmpContract = ConsentManager()
    /**
     * Public calls launch here only to post their real work onto mainScope; no UMP call runs on
     * this scope.
     */
    private val ioScope = CoroutineScope(Dispatchers.IO)
    private val logger = Logger()
    /**
     * Activity checks, every UMP call and every caller callback run on this scope.
     */
    private val mainScope = CoroutineScope(Dispatchers.Main)
    /**
     * Guards every read-and-write of callFlowState in setup, startCall and
     * publicMethodLeaveWithSetupState, so two threads cannot both move SETUP to RUNNING.
     */
    private val stateLock = Object()

    /**
     * Read when building the request parameters on every consent info update.
     */
    internal var underAgeOfConsent = false
    /**
     * Set by loadConsent when a form is needed, and cleared by manageConsentDirectly once it has
     * been taken for showing.
     */
    internal var consentForm: ConsentForm? = null
    /**
     * Set when loadConsent finds no form is needed; it lets manageConsent report the stored value
     * without a new info update.
     */
    internal var consentStored = false
    /**
     * Moves DEFAULT to SETUP through setup, SETUP to RUNNING through startCall, and back through
     * publicMethodLeaveWithSetupState.
     */
    internal var callFlowState: CallFlowState

    init {
        logger.setDefaultTag("BaconSDK")
        // Starting in DEFAULT makes every public consent call fail with code 5 until setup runs.
        callFlowState = CallFlowState.DEFAULT
        logger.setLogLevel(LogLevel.DEBUG)
    }

    /*
     * Must be called before any other public consent method.
     */
    fun setup(underAgeOfConsent: Boolean = false) {
        synchronized(stateLock) {
            // Refusing while RUNNING keeps setup from clearing consentForm or consentStored under
            // an in-flight call; from DEFAULT or SETUP it clears what an earlier load cached.
            if (callFlowState == CallFlowState.RUNNING) {
                logger.log(LogLevel.DEBUG, "Setup called concurrently.")
                return
            } else {
                callFlowState = CallFlowState.SETUP
                this.underAgeOfConsent = underAgeOfConsent
                consentStored = false
                consentForm = null
            }
        }
        logger.log(LogLevel.DEBUG, "Setup completed.")
    }

    /**
     * Requests a consent information update and preloads the consent form.
     */
    @JvmOverloads
    fun loadConsent(activity: Activity, onConsentLoaded: (() -> Unit)? = null, onFailure: ((ConsentResult.Failure) -> Unit)? = null) {
        // Both wrappers release the state before the caller's callback is posted, so a callback
        // may start the next public call itself.
        val safeOnFailure: (ConsentResult.Failure) -> Unit = { failure ->
            publicMethodLeaveWithSetupState(failure) { onFailure?.invoke(failure) }
        }
        val safeOnLoaded: () -> Unit = {
            publicMethodLeaveWithSetupState(null) { onConsentLoaded?.invoke() }
        }

        // A rejected call returns before anything is launched, so it never touches UMP or the
        // cached form.
        startCall()?.let { failure ->
            safeOnFailure(failure)
            return
        }

        ioScope.launch {
            // The activity is checked only when the main-thread block runs, not when it is
            // scheduled here.
            scheduleToMainThreadWithValidActivity(activity, { loadConsentInternal(activity, safeOnLoaded, safeOnFailure) }, safeOnFailure)
        }
    }

    /**
     * Presents the consent form, using the one prepared by [loadConsent] when available.
     */
    @JvmOverloads
    fun manageConsent(
        activity: Activity,
        onConsentFinished: (ConsentResult.Success) -> Unit,
        onFailure: ((ConsentResult.Failure) -> Unit)? = null,
    ) {
        val safeFailure: (ConsentResult.Failure) -> Unit = { failure ->
            publicMethodLeaveWithSetupState(failure) { onFailure?.invoke(failure) }
        }
        val safeOnConsentFinished: (ConsentResult.Success) -> Unit = { success ->
            publicMethodLeaveWithSetupState(null) { onConsentFinished(success) }
        }

        startCall()?.let { failure ->
            safeFailure(failure)
            return
        }

        ioScope.launch {
            // After a successful loadConsent, either a form is cached or consentStored is true, so
            // the info update is skipped; otherwise the full update, load and show chain runs.
            if (consentForm != null || consentStored) {
                manageConsentDirectly(activity, safeOnConsentFinished, safeFailure)
            } else {
                scheduleToMainThreadWithValidActivity(activity, { manageConsentInternal(activity, safeOnConsentFinished, safeFailure) }, safeFailure)
            }
        }
    }

    /**
     * Presents the consent form only when consent is required and reports the resulting consent value.
     */
    @JvmOverloads
    fun requestConsentIfRequired(activity: Activity, onConsentFinished: (ConsentResult.Success) -> Unit, onFailure: ((ConsentResult.Failure) -> Unit)? = null) {
        val safeFailure: (ConsentResult.Failure) -> Unit = { failure ->
            publicMethodLeaveWithSetupState(failure) { onFailure?.invoke(failure) }
        }
        val safeOnConsentFinished: (ConsentResult.Success) -> Unit = { success ->
            publicMethodLeaveWithSetupState(null) { onConsentFinished(success) }
        }

        startCall()?.let { failure ->
            safeFailure(failure)
            return
        }

        ioScope.launch {
            scheduleToMainThreadWithValidActivity(activity, { requestConsentIfRequiredInternal(activity, safeOnConsentFinished, safeFailure) }, safeFailure)
        }
    }

    /**
     * Returns null only when it has claimed the flow by switching SETUP to RUNNING. Example: two
     * calls right after setup give null to the first and code 6 to the second.
     */
    private fun startCall(): ConsentResult.Failure? {
        return synchronized(stateLock) {
            when (callFlowState) {
                CallFlowState.RUNNING -> {
                    ConsentResult.Failure(6, "Can only call one public method at once.")
                }

                CallFlowState.DEFAULT -> {
                    ConsentResult.Failure(5, "Setup must be called first.")
                }

                CallFlowState.SETUP -> {
                    callFlowState = CallFlowState.RUNNING
                    null
                }
            }
        }
    }

    /**
     * Returns true only when every purpose in the stored IAB purpose consents string is granted.
     * Missing purposes count as not granted.
     */
    fun getConsentValue(activity: Activity): Boolean {
        val purposeConsentsUnknownChar = "0"

        val purposeConsents = getValueForPurposeConsentsField(activity)

        // Examples: a stored "11111111111" gives true, "1111" is padded to "11110000000" and gives
        // false, and a missing key becomes eleven '0's and gives false.
        return !purposeConsents.contains(purposeConsentsUnknownChar)
    }

    // Pads the stored purpose consents with '0' so that it covers at least 11 purposes.
    private fun getValueForPurposeConsentsField(context: Context): String {
        val purposeConsentsFieldKey = "IABTCF_PurposeConsents"
        val purposeConsentsMaxIndex = 10
        val purposeConsentsUnknownChar = '0'
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

        // A missing key reads as an empty string, which is then padded entirely with '0'.
        val value = sharedPreferences.getString(purposeConsentsFieldKey, "") ?: ""
        val valueLength = value.length

        // Example: length 4 runs i from 4 to 10 and appends seven '0's, giving length 11; a value
        // longer than 11 is returned untouched, so a '0' anywhere in it still counts.
        return if (valueLength <= purposeConsentsMaxIndex) {
            val consentBuffer = StringBuilder(value)

            for (i in valueLength..purposeConsentsMaxIndex) {
                consentBuffer.append(purposeConsentsUnknownChar)
            }

            consentBuffer.toString()
        } else {
            value
        }
    }

    /**
     * JvmSynthetic keeps this hidden from Java callers; it returns the object so calls can be
     * chained.
     */
    @JvmSynthetic
    internal fun ump(umpContract: UmpContract): BaconSDK {
        this.umpContract = umpContract
        return this
    }

    /**
     * The sdk argument is this same object. The forced path used by manageConsent always keeps the
     * loaded form, so it can be shown right after loading.
     */
    private fun onConsentFormLoaded(force: Boolean, consentInformation: ConsentInformation, sdk: BaconSDK, onConsentLoaded: (() -> Unit)?, form: ConsentForm) {
        // Unless forced, the form is only kept when the consent status is REQUIRED or OBTAINED;
        // otherwise the consent is marked as stored.
        if (force || isConsentRequired(consentInformation, ConsentInformation.ConsentStatus.REQUIRED, ConsentInformation.ConsentStatus.OBTAINED)) {
            consentForm = form
        } else {
            // consentForm is left as it is here; only consentStored records that no form was
            // needed.
            sdk.consentStored = true
        }
        logger.log(LogLevel.DEBUG, "Loaded consent successfully.")
        onConsentLoaded?.invoke()
    }

    private fun onConsentPreloadFailure(onFailure: (ConsentResult.Failure) -> Unit, formError: FormError) {
        logger.log(LogLevel.DEBUG, "Consent form show error: " + "Code: ${formError.errorCode}, message: ${formError.message}")
        // Code 2 marks form errors and is reused for errors raised while showing the form.
        onFailure(ConsentResult.Failure(2, formError.message))
    }

    private fun requestConsentInfoUpdate(activity: Activity, consentInformation: ConsentInformation, onSuccess: () -> Unit, onFailure: (ConsentResult.Failure) -> Unit) {
        logger.log(LogLevel.DEBUG, "Requesting consent info update...")
        // Debug settings are built fresh from the shared builder on each request, so test-device
        // changes made between calls take effect on the next update.
        val params =
            ConsentRequestParameters
                .Builder()
            .setTagForUnderAgeOfConsent(this.underAgeOfConsent).also { builder ->
                this.testDeviceDebugSettings?.get()?.let { builderDelegate ->
                    builder.setConsentDebugSettings(builderDelegate.build())
                }
            }.build()
        // UMP calls back through these listeners; on success the chain continues with onSuccess,
        // which loads or shows a form depending on the caller.
        consentInformation.requestConsentInfoUpdate(
            activity,
            params,
            ConsentInformation.OnConsentInfoUpdateSuccessListener { onConsentInfoUpdateSuccess(onSuccess) },
            ConsentInformation.OnConsentInfoUpdateFailureListener {
                onRequestConsentInfoUpdateFailure(onFailure, it)
            },
        )
    }

    private fun onConsentInfoUpdateSuccess(onSuccess: () -> Unit) {
        logger.log(LogLevel.DEBUG, "Successfully requested consent update.")
        onSuccess()
    }

    private fun loadConsentForm(
        activity: Activity,
        consentInformation: ConsentInformation,
        force: Boolean,
        onConsentLoaded: (() -> Unit)?,
        onFailure: (ConsentResult.Failure) -> Unit
    ) {
        UserMessagingPlatform.loadConsentForm(
            activity,
            UserMessagingPlatform.OnConsentFormLoadSuccessListener {
                onConsentFormLoaded(force, consentInformation, this, onConsentLoaded, it)
            },
            UserMessagingPlatform.OnConsentFormLoadFailureListener {
                onConsentPreloadFailure(onFailure, it)
            },
        )
    }

    private fun onRequestConsentInfoUpdateFailure(onFailure: (ConsentResult.Failure) -> Unit, formError: FormError) {
        logger.log(LogLevel.DEBUG, "Request consent update error: " + "Code: ${formError.errorCode}, message: ${formError.message}.")
        // Code 1 marks failures of the consent info update itself, as opposed to code 2 for the
        // form.
        onFailure(ConsentResult.Failure(1, formError.message))
    }

    @SuppressLint("MissingPermission")
    fun getPrivacyOptionsRequirementStatus(activity: Activity): PrivacyOptionsStatus {
        // The UMP status value is translated into the library's own PrivacyOptionsStatus through
        // its mapper.
        val status = (umpContract as ConsentManager).getConsentInformation2(activity)
            .privacyOptionsRequirementStatus

        return PrivacyOptionsStatus.mapper(status)
    }

    /**
     * The statuses are UMP ConsentStatus int constants, and the check passes if the current status
     * equals any of them.
     */
    private fun isConsentRequired(consentInformation: ConsentInformation, vararg statuses: Int): Boolean {
        val status = (umpContract as ConsentManager).getConsentStatus(consentInformation)
        logger.log(LogLevel.DEBUG, "isConsentRequired: $status")

        return status in statuses
    }

    fun getConsentStatus(activity: Activity): ConsentStatus {
        @SuppressLint("MissingPermission")
        val consentInfo = (umpContract as ConsentManager).getConsentInformation2(activity)

        // Reads the status UMP already holds, without requesting an update first.
        return ConsentStatus.mapper(consentInfo.consentStatus)
    }

    fun getEncodedTCString(activity: Activity): String {
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity)

        // Returns an empty string when no TC string has been stored.
        val encodedTCString = sharedPreferences.getString("IABTCF_TCString", "") ?: ""

        return encodedTCString
    }

    fun getConsentMode(activity: Activity): ConsentMode {
        return (umpContract as ConsentManager).loadConsentMode(activity)
    }

    /**
     * Resets the consent information stored by the UMP SDK.
     */
    fun resetApi(activity: Activity) {
        (umpContract as ConsentManager).getConsentInformation2(activity).reset()
    }

    fun setTestDeviceAdvertisingIdentifiers(context: Context, deviceIdentifiers: Collection<String>) {
        // Reuses the shared builder while the reference still holds one, or else creates and
        // stores a new one, so identifiers and geography accumulate on the same builder.
        val builder = testDeviceDebugSettings?.get() ?: ConsentDebugSettings.Builder(context).also {
            testDeviceDebugSettings = WeakReference(it)
        }

        for (deviceId in deviceIdentifiers) {
            // Each identifier is passed to the builder exactly as given.
            builder.addTestDeviceHashedId(deviceId)
        }
    }

    fun setTestDeviceGeography(
        context: Context,
        @ConsentDebugSettings.DebugGeography geography: Int
    ) {
        val builder = testDeviceDebugSettings?.get() ?: ConsentDebugSettings.Builder(context).also {
            testDeviceDebugSettings = WeakReference(it)
        }

        builder.setDebugGeography(geography)
    }

    /**
     * Calls such as onFailure.invoke(2, formError) resolve to this overload because the function's
     * own invoke takes only one argument.
     */
    private fun ((ConsentResult.Failure) -> Unit).invoke(code: Int, formError: FormError) {
        this(ConsentResult.Failure(code, formError.message))
    }

    // Reports success together with whether every purpose consent is granted.
    private fun ((ConsentResult.Success) -> Unit).invoke(context: Context) {
        // Uses the same all-purposes-granted rule as getConsentValue, read after the form or the
        // check has finished.
        this(ConsentResult.Success(!getValueForPurposeConsentsField(context).contains("0")))
    }

    private fun loadConsentInternal(activity: Activity, onConsentLoaded: () -> Unit, onFailure: (ConsentResult.Failure) -> Unit) {
        val consentInformation = (umpContract as ConsentManager).getConsentInformation2(activity)
        // Non-forced load: the form is kept only if the status is REQUIRED or OBTAINED, else
        // consentStored is set.
        requestConsentInfoUpdate(activity, consentInformation, {
            loadConsentForm(activity, consentInformation, false, onConsentLoaded, onFailure)
        }, onFailure)
    }

    private fun manageConsentDirectly(activity: Activity, onConsentFinished: (ConsentResult.Success) -> Unit, onFailure: (ConsentResult.Failure) -> Unit) {
        logger.log(LogLevel.DEBUG, "Load has been called, calling manage directly...")
        // A second main-thread hop re-checks the activity, since it may have ended after
        // manageConsent was called.
        scheduleToMainThreadWithValidActivity(activity, {
            val form = consentForm
            // A form is shown once; the next manageConsent requests fresh consent info.
            consentForm = null
            if (form != null) {
                presentConsentForm(form, activity, onConsentFinished, onFailure)
            } else {
                // Reached when loadConsent found no form was needed, so the stored purpose
                // consents are reported without showing anything.
                onConsentFinished.invoke(activity)
            }
        }, onFailure)
    }

    private fun manageConsentInternal(activity: Activity, onConsentFinished: (ConsentResult.Success) -> Unit, onFailure: (ConsentResult.Failure) -> Unit) {
        val consentInformation = (umpContract as ConsentManager).getConsentInformation2(activity)
        // Used when nothing was cached: a fresh info update, then a forced load that always keeps
        // the form, then it is shown.
        requestConsentInfoUpdate(activity, consentInformation, {
            manageConsentLoadAndShowManually(activity, consentInformation, onConsentFinished, onFailure)
        }, onFailure)
    }

    private fun manageConsentLoadAndShowManually(
        activity: Activity,
        consentInformation: ConsentInformation,
        onConsentFinished: (ConsentResult.Success) -> Unit,
        onFailure: (ConsentResult.Failure) -> Unit
    ) {
        // Forced loading stores the form in consentForm before this callback runs, which is why it
        // is read back here.
        loadConsentForm(activity, consentInformation, true, {
            val form = consentForm
            if (form != null) {
                presentConsentForm(form, activity, onConsentFinished, onFailure)
            } else {
                onConsentFinished.invoke(activity)
            }
        }, onFailure)
    }

    private fun presentConsentForm(form: ConsentForm, activity: Activity, onConsentFinished: (ConsentResult.Success) -> Unit, onFailure: (ConsentResult.Failure) -> Unit) {
        logger.log(LogLevel.DEBUG, "Presenting consent form...")
        scheduleToMainThreadWithValidActivity(activity, {
            // A null formError means the form was dismissed normally, and the result is read from
            // preferences; any error is reported as code 2.
            form.show(activity) { formError ->
                if (formError != null) {
                    onFailure.invoke(2, formError)
                } else {
                    onConsentFinished.invoke(activity)
                }
            }
        }, onFailure)
    }

    private fun requestConsentIfRequiredInternal(activity: Activity, onConsentFinished: (ConsentResult.Success) -> Unit, onFailure: (ConsentResult.Failure) -> Unit) {
        val consentInformation = (umpContract as ConsentManager).getConsentInformation2(activity)
        requestConsentInfoUpdate(activity, consentInformation, {
            // Only REQUIRED leads to a form; any other status reports the already stored purpose
            // consents at once.
            if (isConsentRequired(consentInformation, ConsentInformation.ConsentStatus.REQUIRED)) {
                manageConsentLoadAndShowManually(activity, consentInformation, onConsentFinished, onFailure)
            } else {
                onConsentFinished.invoke(activity)
            }
        }, onFailure)
    }

    // Runs the block only while the activity is neither destroyed nor finishing.
    private fun requireValidActivityState(activity: Activity, onFailure: (ConsentResult.Failure) -> Unit, block: () -> Unit) {
        // Destroyed is checked before finishing, and both end in the same code 4 failure, which
        // goes through the caller's wrapped onFailure and releases the flow.
        when {
            activity.isDestroyed -> {
                logger.log(LogLevel.DEBUG, "Aborting public API request as activity is destroyed.")
            }

            activity.isFinishing -> {
                logger.log(LogLevel.DEBUG, "Aborting public API request as activity is finishing.")
            }

            else -> {
                logger.log(LogLevel.DEBUG, "State is valid, proceeding with public API request.")
                block()
                return
            }
        }
        onFailure(ConsentResult.Failure(4, "Invalid UI thread state."))
    }

    private fun scheduleToMainThreadWithValidActivity(activity: Activity, block: () -> Unit, onFailure: (ConsentResult.Failure) -> Unit) {
        // Each block gets its own main-thread coroutine, so it runs after the current main-thread
        // work rather than inline.
        mainScope.launch {
            requireValidActivityState(activity, onFailure, block)
        }
    }

    // Ends the running public call: a missing setup goes back to the default state, a call refused
    // because another runs leaves that one running, anything else allows a new call.
    private fun publicMethodLeaveWithSetupState(failure: ConsentResult.Failure?, onFinished: (() -> Unit)?) {
        synchronized(stateLock) {
            // Example: a second call refused with code 6 leaves RUNNING so the first call keeps
            // the flow, while a successful result passes null and returns to SETUP.
            callFlowState =
                if (failure?.code == 5) {
                    CallFlowState.DEFAULT
                } else if (failure?.code == 6) {
                    CallFlowState.RUNNING
                } else {
                    CallFlowState.SETUP
                }
        }
        // The caller's callback is posted after the state change, so it always runs on the main
        // thread and sees the flow already released.
        mainScope.launch {
            onFinished?.invoke()
        }
    }
}
