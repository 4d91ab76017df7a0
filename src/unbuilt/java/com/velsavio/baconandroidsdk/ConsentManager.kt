/*
 * Implements UmpContract on top of the User Messaging Platform. Consent information and status are
 * passed straight through from it. loadConsentMode rereads the IAB TCF purpose-consent string from
 * default shared preferences on every call and turns it into a ConsentMode, in which each flag is
 * true only when all of its mapped purposes are granted.
 */
package com.velsavio.baconandroidsdk

import android.content.Context
import androidx.preference.PreferenceManager
import com.google.android.ump.ConsentInformation
import com.google.android.ump.UserMessagingPlatform
import com.velsavio.oneringandroid.logger.LogLevel
import com.velsavio.oneringandroid.logger.Logger

internal class ConsentManager : UmpContract {
    private val logger =
        Logger().apply {
            setDefaultTag("BaconSDK")
            setLogLevel(LogLevel.DEBUG)
        }

    override fun getConsentInformation(context: Context): ConsentInformation {
        return UserMessagingPlatform.getConsentInformation(context)
    }

    override fun loadConsentMode(context: Context): ConsentMode {
        val sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context)

        // A missing key and a null value both become an empty string, which the padding below
        // turns into "nothing consented".
        val purposeConsentsString =
            sharedPrefs.getString("IABTCF_PurposeConsents", "") ?: ""
        // Pad missing purposes with '0' (not consented)
        val purposeConsentsBuffer = StringBuilder(purposeConsentsString)
        // Ensures at least 11 characters, so lookups for purpose ids 1 to 11 stay in range; for
        // example, a stored "1101" becomes "11010000000".
        while (purposeConsentsBuffer.length < 11) {
            purposeConsentsBuffer.append('0')
        }
        val purposeConsents = purposeConsentsBuffer.toString()
        logger.log(LogLevel.DEBUG, "PURPOSE CONSENTS: $purposeConsents")

        // Character n-1 holds purpose n, and only '1' counts as granted. With "11010000000",
        // purposes 1, 2 and 4 map to true and purpose 3 to false. The linked map keeps the Purpose
        // declaration order for the log below.
        val purposeConsentsMap: LinkedHashMap<Purpose, Boolean> = Purpose.entries.associateWithTo(linkedMapOf()) { purpose -> purposeConsents[purpose.id - 1] == '1' }

        logger.log(
            LogLevel.DEBUG,
            purposeConsentsMap.entries
                .joinToString(",", prefix = "Purpose consents [", postfix = "\n]", transform = { "\n\t${it.key}: ${it.value}" }),
        )

        // Continuing the example, both storage flags follow purpose 1 and are true. adUserData is
        // false because purpose 7 is not granted, and adPersonalization is false because purpose 3
        // is not.
        val consentMode =
            ConsentMode(
                analyticsStorage = allPurposesGranted(purposeConsentsMap, Purpose.STORE_AND_OR_ACCESS_INFORMATION_ON_A_DEVICE_1),
                adStorage = allPurposesGranted(purposeConsentsMap, Purpose.STORE_AND_OR_ACCESS_INFORMATION_ON_A_DEVICE_1),
                adUserData =
                    allPurposesGranted(
                        purposeConsentsMap,
                        Purpose.USE_LIMITED_DATA_TO_SELECT_ADVERTISING_2,
                        Purpose.MEASURE_ADVERTISING_PERFORMANCE_7,
                        Purpose.UNDERSTAND_AUDIENCES_THROUGH_STATISTICS_OR_COMBINATIONS_OF_DATA_FROM_DIFFERENT_SOURCES_9,
                    ),
                adPersonalization =
                    allPurposesGranted(
                        purposeConsentsMap,
                        Purpose.CREATE_PROFILES_FOR_PERSONALISED_ADVERTISING_3,
                        Purpose.USE_PROFILES_TO_SELECT_PERSONALISED_ADVERTISING_4,
                    ),
            )

        logger.log(
            LogLevel.DEBUG,
            "Consent Mode: [\n" +
                "\tanalyticsStorage: ${consentMode.analyticsStorage}\n" +
                "\tadStorage: ${consentMode.adStorage}\n" +
                "\tadUserData: ${consentMode.adUserData}\n" +
                "\tadPersonalization: ${consentMode.adPersonalization}\n" +
                "]",
        )

        return consentMode
    }

    override fun getConsentStatus(consentInformation: ConsentInformation): Int {
        return consentInformation.consentStatus
    }

    companion object {
        /**
         * An empty key list yields false rather than the vacuous true of all, and a purpose absent
         * from the map counts as not granted.
         */
        private fun allPurposesGranted(
            purposes: LinkedHashMap<Purpose, Boolean>,
            vararg consentKeys: Purpose,
        ): Boolean {
            return if (consentKeys.isEmpty()) {
                false
            } else {
                consentKeys.all { key ->
                    purposes[key] ?: false
                }
            }
        }
    }
}
