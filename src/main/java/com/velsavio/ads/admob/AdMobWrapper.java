/*
 * Holds the player's data-protection choices that the AdMob wrappers add to each ad request, and
 * forwards each change to the mediated networks registered as extras. The game sets the choices,
 * from its own thread, through the two setters.
 */
package com.velsavio.ads.admob;

import com.velsavio.ads.admob.extras.IAdMobDataProtectionExtra;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdMobWrapper
{
    public enum Consent {
        UNKNOWN,
        GRANTED,
        REVOKED,
    }

    private static volatile Consent personalizedAds = Consent.UNKNOWN;
    private static volatile Consent sellData = Consent.UNKNOWN;

    private static final List<IAdMobDataProtectionExtra> dataProtectionExtras = new CopyOnWriteArrayList<>();

    /**
     * GDPR: whether the player consents to personalised ads.
     */
    public static Consent arePersonalizedAdsEnabled()
    {
        return personalizedAds;
    }

    /**
     * CCPA: whether the player allows the sale of their data; GRANTED means restricted data
     * processing is off.
     */
    public static Consent isRestrictedDataProcessingEnabled()
    {
        return sellData;
    }

    public static void addDataProtectionExtra(IAdMobDataProtectionExtra extra)
    {
        dataProtectionExtras.add(extra);
    }

    public static void setGDPRDataProtectionPolicy(boolean consent)
    {
        personalizedAds = consent ? Consent.GRANTED : Consent.REVOKED;
        for (IAdMobDataProtectionExtra extra : dataProtectionExtras) {
            extra.forwardGDPR(consent);
        }
    }

    public static void setCCPADataProtectionPolicy(boolean consent)
    {
        sellData = consent ? Consent.GRANTED : Consent.REVOKED;
        for (IAdMobDataProtectionExtra extra : dataProtectionExtras) {
            extra.forwardCCPA(consent);
        }
    }
}
