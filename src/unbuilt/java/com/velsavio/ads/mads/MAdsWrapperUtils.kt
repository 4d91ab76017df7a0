/*
 * Translates between the integer ids and names that callers pass and the MAds SDK's enums for
 * mediation, ad format and banner position. Each lookup scans values() and returns null when
 * nothing matches.
 */
package com.velsavio.ads.mads

import com.velsavio.madsandroidsdk.base.AMediationAdBanner
import com.velsavio.madsandroidsdk.mediation.Mediations

/**
 * This class works as a mapper between local and MAds Enums
 */
class MAdsWrapperUtils {

    /**
     * Lookup by id uses ordinal, so reordering or inserting constants changes which SDK mediation
     * each number selects.
     */
    enum class Mediation(val madsMediation: Mediations) {
        AdMob(Mediations.AdMob),
        AppLovin(Mediations.AppLovin),
        IronSource(Mediations.IronSource);

        companion object {
            fun getMadsMediationById(id: Int): Mediations? {
                return values().find {
                    it.ordinal == id
                }?.madsMediation
            }

            /**
             * The match is exact and case-sensitive against the constant's name, so only names
             * returned by getLocalMediationNamesList succeed.
             */
            fun getLocalMediationByName(name: String): Mediation? {
                return values().find {
                    it.name == name
                }
            }

            fun getLocalMediationNamesList(): List<String> {
                return values().map {
                    it.name
                }
            }
        }
    }

    /**
     * createAd compares these ids one at a time, so only 1, 2 and 4 create an ad.
     */
    enum class AdFormat(val id: Int) {
        Banners(1),
        Interstitials(2),
        RewardedVideos(4)
    }

    enum class BannerPosition(val id: Int, val position:  AMediationAdBanner.BannerPosition) {
        TOP_LEFT(0, AMediationAdBanner.BannerPosition.TOP_START),
        TOP_CENTER(1, AMediationAdBanner.BannerPosition.TOP_CENTER_HORIZONTAL),
        TOP_RIGHT(2, AMediationAdBanner.BannerPosition.TOP_END),
        CENTERED(3, AMediationAdBanner.BannerPosition.CENTER),
        BOTTOM_LEFT(4, AMediationAdBanner.BannerPosition.BOTTOM_START),
        BOTTOM_CENTER(5, AMediationAdBanner.BannerPosition.BOTTOM_CENTER_HORIZONTAL),
        BOTTOM_RIGHT(6, AMediationAdBanner.BannerPosition.BOTTOM_END);

        companion object {
            /**
             * Matches on the explicit id rather than the ordinal. For example, 5 gives
             * BOTTOM_CENTER_HORIZONTAL and 7 gives null.
             */
            fun getBannerPositionById(id: Int): AMediationAdBanner.BannerPosition? {
                return values().find {
                    it.id == id
                }?.position
            }
        }
    }

}
