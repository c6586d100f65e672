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

    /** The gallery has no interstitial inventory of its own: ads stay off, nothing is preloaded. */
    val adcom = InterstitialAdController(InterstitialAdController.AdsConfig(adsEnabled = false), null)

    val coreComponent: CoreComponentImpl get() = requireCoreComponent() as CoreComponentImpl

    companion object {
        @Volatile
        private var instance: PlayerComponent? = null

        @JvmStatic
        fun get(context: Context): PlayerComponent =
            instance ?: synchronized(this) {
                instance ?: PlayerComponent(FbSetup.get(context)).also { instance = it }
            }
    }
}
