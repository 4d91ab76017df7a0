package com.velsavio.ads.admob.extras;

import com.velsavio.ads.admob.AdMobWrapper;
import com.velsavio.framework.Velsavio;
import com.unity3d.ads.metadata.MetaData;

/**
 * Unity ads implementation of the IAdMobDataProtectionExtra interface.
 */
public class AdMobGDPRUnityAds implements IAdMobDataProtectionExtra
{
    /**
     * Building an instance is enough to register it with AdMobWrapper.
     */
    public AdMobGDPRUnityAds()
    {
        AdMobWrapper.addDataProtectionExtra(this);
    }

    @Override
    public void forwardGDPR(boolean enabled) {
        // A new MetaData is bound to the current activity on each call.
        MetaData gdprMetaData = new MetaData(Velsavio.getActivity());
        //true if the user has provided consent. False otherwise.
        gdprMetaData.set("gdpr.consent", enabled);
        // Values take effect only once committed.
        gdprMetaData.commit();

    }

    @Override
    public void forwardCCPA(boolean enabled) {
        MetaData privacyMetaData = new MetaData(Velsavio.getActivity());
        //true if the user has provided consent. False otherwise.
        privacyMetaData.set("privacy.consent", enabled);
        privacyMetaData.commit();

    }
}
