package Lb

import android.view.View
import com.ixtenix.felis.videogallery.jw.R
import com.ixtenix.felis.videogallery.jw.ui.screen.cinema.CinemaFragment

/**
 * The cinema's callbacks, by [kind]: [CONTROLS] the player's controls show (true) or hide, and the
 * close image with them; [FINISHED] the video with the given id played to its end.
 */
class CinemaCallback(private val fragment: CinemaFragment, private val kind: Int) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (kind) {
            CONTROLS -> fragment.view?.findViewById<View>(R.id.image_view)?.visibility =
                if (value == true) View.VISIBLE else View.GONE
            FINISHED -> fragment.onVideoFinished(value as String)
            else -> throw IllegalArgumentException("No cinema callback $kind")
        }
    }

    companion object {
        const val CONTROLS = 0
        const val FINISHED = 1
    }
}
