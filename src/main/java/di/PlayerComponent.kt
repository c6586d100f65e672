package di

import ads.BannerAdController
import ads.InterstitialAdController
import ads.MrecAdController
import android.content.Context
import javax.inject.Provider

/**
 * What the player screens use: the gallery's ad controllers (from [FbSetup]), its interstitial
 * controller [adcom] and the felis core graph.
 */
class PlayerComponent private constructor(setup: FbSetup) {

    val bannerProvider: Provider<BannerAdController> = setup.banner
    val mrecProvider: Provider<MrecAdController> = setup.mrec

    val adcom: InterstitialAdController get() = interstitial

    val coreComponent: CoreComponentImpl get() = requireCoreComponent() as CoreComponentImpl

    companion object {
        /** The gallery has no interstitial inventory of its own: ads stay off, nothing is preloaded. */
        private val interstitial =
            InterstitialAdController(InterstitialAdController.AdsConfig(adsEnabled = false), null)

        @JvmStatic
        fun get(context: Context): PlayerComponent = PlayerComponent(FbSetup.get(context))
    }
}
