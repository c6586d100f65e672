package player

import com.ixtenix.felis.videogallery.jw.ui.screen.player.PlayerFragment

/**
 * The player screen's callbacks, by [kind]: [FULLSCREEN] the player entered (true) or left fullscreen,
 * [COMPLETED] a video played to its end (the next related video plays), [RELATED] a related video
 * was tapped (it plays).
 */
internal class PlayerCallback(private val fragment: PlayerFragment, private val kind: Int) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (kind) {
            FULLSCREEN -> fragment.showPlayerOnly(value == true || fragment.viewModel.isFullscreenOnly())
            COMPLETED -> fragment.relatedVideos()?.nextAfter(value as String)?.let { fragment.playMedia(it) }
            RELATED -> fragment.playMedia(value as String)
            else -> throw IllegalArgumentException("No player callback $kind")
        }
    }

    companion object {
        const val FULLSCREEN = 0
        const val COMPLETED = 1
        const val RELATED = 2
    }
}
