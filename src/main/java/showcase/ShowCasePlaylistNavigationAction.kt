/*
 * Navigation directions from the show case to the playlist screen. The layout of the argument
 * bundle is whatever PlaylistArgs.toBundle writes.
 */
package showcase

import android.os.Bundle
import androidx.navigation.NavDirections
import com.ixtenix.gingersbirthdayfree.R
import playlist.PlaylistArgs

/** From the show case to a playlist. */
data class ShowCasePlaylistNavigationAction(val playlistId: String) : NavDirections {
    override val actionId: Int get() = R.id.vg_action_showcase_to_playlist
    override val arguments: Bundle get() = PlaylistArgs(playlistId).toBundle()
}
