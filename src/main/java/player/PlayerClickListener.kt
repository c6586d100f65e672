package player

import android.view.View
import androidx.navigation.fragment.findNavController
import com.ixtenix.felis.videogallery.jw.ui.screen.player.PlayerFragment

/**
 * The player's top bar buttons, by [kind]: [BACK] pops the parent's back stack (back to the list the
 * player was opened from), [CLOSE] finishes the gallery's activity.
 */
internal class PlayerClickListener(private val fragment: PlayerFragment, private val kind: Int) :
    View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            BACK -> fragment.parentFragment?.findNavController()?.popBackStack()
            CLOSE -> fragment.requireActivity().finish()
            else -> throw IllegalArgumentException("No player button $kind")
        }
    }

    companion object {
        const val BACK = 0
        const val CLOSE = 1
    }
}
