package com.velsavio.ads.admob.extras;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAppOptions;
import com.google.ads.mediation.adcolony.AdColonyMediationAdapter;
import com.velsavio.ads.admob.AdMobWrapper;

/**
 * A GDPR implementation for the AdColony third party library through AdMob Mediation.
 */
public class AdMobGDPRAdColony implements IAdMobDataProtectionExtra
{
    /**
     * Building an instance is enough to register it with AdMobWrapper.
     */
    public AdMobGDPRAdColony()
    {
        AdMobWrapper.addDataProtectionExtra(this);
    }

    @Override
    public void forwardGDPR(boolean enabled)
    {

        // Mark GDPR as required and forward the consent
        AdColonyAppOptions appOptions = AdColonyMediationAdapter.getAppOptions();
        // The framework is marked required on every call, whatever the consent. The consent string
        // is "1" when given and "0" otherwise.
        appOptions.setPrivacyFrameworkRequired("GDPR", true);
        appOptions.setPrivacyConsentString("GDPR", enabled ? "1" : "0");
        // The adapter's shared options are changed and then applied again so AdColony uses the new
        // values.
        AdColony.setAppOptions(appOptions);
    }

    @Override
    public void forwardCCPA(boolean enabled) {
        // Mark CCPA as required and forward the consent
        AdColonyAppOptions appOptions = AdColonyMediationAdapter.getAppOptions();
        appOptions.setPrivacyFrameworkRequired("CCPA", true);
        appOptions.setPrivacyConsentString("CCPA", enabled ? "1" : "0");
        AdColony.setAppOptions(appOptions);

    }
}
