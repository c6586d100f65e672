package playlist

import android.os.Bundle
import androidx.navigation.NavDirections
import com.ixtenix.gingersbirthdayfree.R

/** From the playlist to the player of the tapped media. */
data class PlaylistNavigationAction(val mediaId: String) : NavDirections {
    override val actionId: Int get() = R.id.vg_action_playlist_to_player
    override val arguments: Bundle get() = Bundle().apply { putString("mediaId", mediaId) }
}
