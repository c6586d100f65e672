package player

import android.view.View
import android.view.ViewGroup

/**
 * Lays out the player for fullscreen: the frame holding [playerView] fills its parent, and back to
 * its own height when fullscreen ends; [onChange] hears each change.
 */
class FullscreenHandler(private val playerView: View, private val onChange: (Boolean) -> Unit) {

    private var windowedHeight: Int? = null

    fun enter() {
        val frame = playerView.parent as? View ?: return
        val params = frame.layoutParams
        if (windowedHeight == null) windowedHeight = params.height
        params.height = ViewGroup.LayoutParams.MATCH_PARENT
        frame.layoutParams = params
        onChange(true)
    }

    fun exit() {
        val frame = playerView.parent as? View ?: return
        windowedHeight?.let { height ->
            frame.layoutParams = frame.layoutParams.also { it.height = height }
            windowedHeight = null
        }
        onChange(false)
    }
}
