package ads

import android.view.ViewGroup
import androidx.core.view.isVisible
import com.ixtenix.felis.inventory.banner.Banner
import playlist.PlaylistResponse

/**
 * Shows [banner] in a screen's banner section while the screen is started and its feed allows
 * ads. Without a banner (none given to the gallery) the section stays collapsed.
 */
class BannerAdController(private val banner: Banner?) {

    private val allowed = HashMap<AdPlacement, Boolean>()
    private val started = HashMap<ViewGroup, AdPlacement>()

    /** The feed last given to [show]. */
    var config: PlaylistResponse? = null
        private set

    /** Shows the placement's banner in [container] as [config] allows, from now until [hide]. */
    fun show(placement: AdPlacement, config: PlaylistResponse, container: ViewGroup) {
        this.config = config
        allowed[placement] = config.adsEnabled
        onStart(placement, container)
    }

    fun hide(container: ViewGroup) = onStop(container)

    fun updateAdView(placement: AdPlacement, response: PlaylistResponse, container: ViewGroup) {
        allowed[placement] = response.adsEnabled
        if (started[container] == placement) refresh(placement, container)
    }

    fun onStart(placement: AdPlacement, container: ViewGroup) {
        started[container] = placement
        refresh(placement, container)
    }

    fun onStop(container: ViewGroup) {
        if (started.remove(container) != null && container.isVisible) banner?.destroy()
        container.isVisible = false
    }

    private fun refresh(placement: AdPlacement, container: ViewGroup) {
        // Ads wait for the feed: a placement whose feed is not read yet shows none.
        val show = banner != null && allowed[placement] == true
        if (show && !container.isVisible) {
            container.isVisible = true
            banner!!.show(container, onHidden = { container.isVisible = false })
        } else if (!show && container.isVisible) {
            banner?.destroy()
            container.isVisible = false
        }
    }
}
