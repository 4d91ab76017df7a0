/*
 * A third-party network mediated through AdMob that takes the player's data-protection choices
 * from AdMobWrapper; true means consent is given.
 */
package com.velsavio.ads.admob.extras;

public interface IAdMobDataProtectionExtra
{
    void forwardGDPR(boolean enabled);

    void forwardCCPA(boolean enabled);
}
