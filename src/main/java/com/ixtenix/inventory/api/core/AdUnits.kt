/*
 * Lists ad units, each with an id, an AdUnitType and a system name used for lookup. find first
 * looks for an exact system name match, ignoring case. If none matches, it returns the first unit,
 * in declaration order, whose system name starts with the given string.
 */
package com.ixtenix.inventory.api.core

import androidx.annotation.Keep
import mediation.AdUnitType

@Keep
enum class AdUnits(val id: String, val type: AdUnitType, val systemName: String) {
    DEFAULT_BANNER("default-banner", AdUnitType.BANNER, "default_banner"),
    DEFAULT_INTERSTITIAL("default-interstitial", AdUnitType.INTERSTITIAL, "default_interstitial"),
    DEFAULT_REWARDED("default-video", AdUnitType.REWARDED, "default_video"),
    DEFAULT_NATIVE("default-gamewall", AdUnitType.NATIVE, "default_gamewall"),
    DEFAULT_SPLASH("default-splash", AdUnitType.SPLASH, "default_splashscreen"),
    DEFAULT_AUTO_NEWS("default-autonews", AdUnitType.AUTO_NEWS, "default_autonews"),
    ADJUSTABLE_BANNER("adjustable-banner", AdUnitType.BANNER, "adjustable_banner"),
    TTFTV_BANNER("ttftv-banner", AdUnitType.BANNER, "ttftv_banner"),
    TTFTV_INLINE_BANNER("ttftv-inline-banner", AdUnitType.BANNER, "ttftv_inline_banner"),
    TTFTV_INTERSTITIAL("ttftv-interstitial", AdUnitType.INTERSTITIAL, "ttftv_interstitial"),
    TTFTV_MREC("ttftv-mrec", AdUnitType.MREC, "ttftv_mrec");

    companion object {
        /**
         * returns AdUnit matching the given system name.
         */
        fun find(adUnitString: String): AdUnits? {
            // As an example, "default_splash" has no exact match but is a prefix of
            // default_splashscreen, so it yields DEFAULT_SPLASH, and "TTFTV" yields TTFTV_BANNER
            // as the first prefix match.
            return values().firstOrNull { it.systemName.equals(adUnitString, ignoreCase = true) }
                    ?: return values().firstOrNull { it.systemName.startsWith(adUnitString, ignoreCase = true) }
        }
    }
}
