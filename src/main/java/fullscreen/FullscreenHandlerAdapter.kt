package fullscreen

import com.jwplayer.pub.api.fullscreen.FullscreenHandler
import java.lang.ref.WeakReference

/**
 * Hands the player's fullscreen requests to a [player.FullscreenHandler], which it holds weakly: the
 * screen keeps the handler while its view exists.
 */
class FullscreenHandlerAdapter(handler: player.FullscreenHandler) : FullscreenHandler {

    private val handler = WeakReference(handler)

    /** Puts the handler's layout in the windowed state: a new view's player starts windowed. */
    fun register() {
        handler.get()?.exit()
    }

    override fun onFullscreenRequested() {
        handler.get()?.enter()
    }

    override fun onFullscreenExitRequested() {
        handler.get()?.exit()
    }
}
