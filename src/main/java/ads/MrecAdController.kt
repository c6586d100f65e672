package ads

import androidx.fragment.app.Fragment
import playlist.PlaylistResponse

/**
 * Keeps, per screen, whether its feed allows a medium-rectangle ad in its list; the list's
 * controller asks [isAllowed] before placing one.
 */
class MrecAdController {

    private val allowed = HashMap<Fragment, Boolean>()

    fun updateAdView(fragment: Fragment, placement: AdPlacement, response: PlaylistResponse) {
        allowed[fragment] = response.adsEnabled
    }

    fun show(fragment: Fragment, placement: AdPlacement, response: PlaylistResponse) =
        updateAdView(fragment, placement, response)

    fun release(fragment: Fragment) = unregister(fragment)

    fun isAllowed(fragment: Fragment): Boolean = allowed[fragment] == true

    fun unregister(fragment: Fragment) {
        allowed.remove(fragment)
    }
}
