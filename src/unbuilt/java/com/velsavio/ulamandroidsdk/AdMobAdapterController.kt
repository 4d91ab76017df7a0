/*
 * Translates the shared data protection settings into the extras Bundle that AdMob requests carry.
 * Both AdMob ad classes call getDataProtectionExtras on every load, so a consent change applies to
 * the next request.
 */
package com.velsavio.ulamandroidsdk

import android.os.Bundle
import com.velsavio.ulamandroidsdk.configurations.models.Network
import com.velsavio.ulamandroidsdk.internal.NetworkAdapterController
import com.velsavio.ulamandroidsdk.privacy.DataProtectionConsentStatus
import com.velsavio.ulamandroidsdk.privacy.DataProtectionType

internal object AdMobAdapterController : NetworkAdapterController() {

    //region Members
    override val networkName: String = Network.AdMob.name
    //endregion

    //region Internal
    internal fun getDataProtectionExtras(): Bundle =
        Bundle().also { b ->
            when (dataProtectionType) {
                // A new Bundle is built on each call, and only GDPR and CCPA write a key. Any
                // other protection type returns it empty.
                DataProtectionType.GDPR -> {
                    // Non-personalized ads flag
                    when (consentStatus) {
                        DataProtectionConsentStatus.Granted -> "0"
                        DataProtectionConsentStatus.Revoked -> "1"
                        // Unknown gives null, so the let below skips putString and no npa entry is
                        // written. For example, GDPR with Unknown returns an empty Bundle.
                        DataProtectionConsentStatus.Unknown -> null
                    }?.let { s -> b.putString("npa", s) }
                }
                DataProtectionType.CCPA -> {
                    // Restricted data processing flag
                    when (consentStatus) {
                        DataProtectionConsentStatus.Granted -> 0
                        DataProtectionConsentStatus.Revoked -> 1
                        // Unlike npa, rdp is stored as an Int. CCPA with Revoked yields a Bundle
                        // holding rdp=1, while Unknown leaves the key out.
                        DataProtectionConsentStatus.Unknown -> null
                    }?.let { i -> b.putInt("rdp", i) }
                }
                else -> Unit
            }
        }
    //endregion

}
