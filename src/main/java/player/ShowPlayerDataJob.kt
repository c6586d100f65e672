package player

import com.ixtenix.felis.videogallery.jw.ui.screen.player.PlayerFragment
import kotlinx.coroutines.CoroutineScope

/**
 * Sets the screen's player up with [data]'s media; a player shown fullscreen-only goes fullscreen.
 * Does nothing once the view is gone.
 */
internal class ShowPlayerDataJob(
    private val fragment: PlayerFragment,
    private val data: PlayerData
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val player = fragment.viewPlayer() ?: return
        player.setup(data.playerConfig())
        if (fragment.viewModel.isFullscreenOnly()) player.setFullscreen(true)
    }
}
