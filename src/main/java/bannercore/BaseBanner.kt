/*
 * Adapts the ad engine's banner calls to the gallery's Banner interface. show and destroy each
 * launch their engine call in scope on mainDispatcher, so neither runs before it returns to the
 * caller. Subclasses supply how banners start and stop. The show callback turns a shown ad into
 * the container's on-screen rectangle, and a failed or dismissed ad into onHidden.
 */
package bannercore

import android.graphics.Rect
import android.view.ViewGroup
import com.ixtenix.ads.O7Ads
import com.ixtenix.ads.O7AdsShowCallback
import com.ixtenix.felis.inventory.banner.Banner
import com.ixtenix.inventory.api.core.AdUnits
import environment.EnvironmentInfo
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * A [Banner] served by the ad engine: [show] starts the banners in the container on the main
 * dispatcher and reports where the shown banner lies; [destroy] stops them. Without an engine
 * ([adRequest] null) nothing is shown.
 */
abstract class BaseBanner(
    private val scope: CoroutineScope,
    private val mainDispatcher: CoroutineDispatcher,
    private val adRequest: O7Ads?,
    val environmentInfo: EnvironmentInfo,
) : Banner {

    abstract fun startBanner(request: O7Ads, container: ViewGroup, showListener: O7AdsShowCallback): Unit?

    abstract fun stopBanner(request: O7Ads): Unit?

    override fun show(container: ViewGroup, onRect: (Rect) -> Unit, onHidden: () -> Unit) {
        val request = adRequest ?: return
        scope.launch(mainDispatcher) {
            startBanner(request, container, object : O7AdsShowCallback {
                override fun onAdWillShow(adUnit: AdUnits, network: String) {}

                override fun onAdShown(adUnit: AdUnits, network: String) {
                    // The result of getGlobalVisibleRect is ignored, so onRect receives the
                    // rectangle even when the container is not visible on screen.
                    val rect = Rect()
                    container.getGlobalVisibleRect(rect)
                    onRect(rect)
                }

                // A failed show and a dismissal both reach onHidden, so a caller such as the
                // banner section collapses its container in either case.
                override fun onAdShowFailed(adUnit: AdUnits, network: String, reason: String) = onHidden()

                override fun onAdDismissed(adUnit: AdUnits, network: String, rewarded: Boolean) = onHidden()

                override fun onAdClicked(adUnit: AdUnits, network: String) {}

                override fun onOfflineAdClicked(adUnit: AdUnits) {}
            })
        }
    }

    override fun destroy() {
        val request = adRequest ?: return
        scope.launch(mainDispatcher) { stopBanner(request) }
    }
}
