package showcase

import android.os.Bundle
import androidx.navigation.NavDirections
import com.ixtenix.gingersbirthdayfree.R

/** From the show case to the player of the tapped video. */
data class ShowCaseNavigationAction(val mediaId: String) : NavDirections {
    override val actionId: Int get() = R.id.vg_action_showcase_to_player
    override val arguments: Bundle get() = Bundle().apply { putString("mediaId", mediaId) }
}
