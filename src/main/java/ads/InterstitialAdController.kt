package ads

import LogMarkers
import logging.Logger2

/**
 * The gallery's interstitial: preloaded once the first video is shown (unless [adsConfig] disables
 * ads) and told which screens the user moves between. Without an [interstitialAd] (none given to the
 * gallery) nothing loads.
 */
class InterstitialAdController(val adsConfig: AdsConfig, val interstitialAd: InterstitialAd?) {

    /** When the last preload was asked for (elapsed realtime), and whether one is running. */
    var loadStartTime = 0L
    var isLoading = false

    var screen: AdPlacement? = null
        private set

    fun onScreenChanged(from: AdPlacement, to: AdPlacement?) {
        screen = to
        Logger2.get().debug(LogMarkers.VIDEO_GALLERY, "Interstitial screen: $from -> $to")
    }

    /** A full-screen ad the controller preloads. */
    fun interface InterstitialAd {
        fun load()
    }

    class AdsConfig(private val adsEnabled: Boolean) {
        fun isAdsDisabled(): Boolean = !adsEnabled
    }
}
