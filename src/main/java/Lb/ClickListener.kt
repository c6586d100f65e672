package Lb

import android.view.View
import com.ixtenix.felis.videogallery.jw.ui.screen.cinema.CinemaFragment

/**
 * The cinema's taps, by [kind]: [CLOSE] (the close image) leaves as back does, [BUTTON] ends the
 * cinema with its video counted as finished.
 */
class ClickListener(private val fragment: CinemaFragment, private val kind: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            CLOSE -> fragment.onBackPressed()
            BUTTON -> fragment.onVideoFinished(fragment.input.videoId)
            else -> throw IllegalArgumentException("No cinema button $kind")
        }
    }

    companion object {
        const val CLOSE = 0
        const val BUTTON = 1
    }
}
