package media

import com.jwplayer.pub.api.JWPlayer
import playback.PlaybackHandler

/** Controls the playback of a JW [player]; [isPlaying] reads whether it plays (null before setup). */
class JwPlaybackHandler(private val player: JWPlayer) : PlaybackHandler {

    val isPlaying = PlayingState()

    override fun pause() = player.pause()

    inner class PlayingState {
        fun current(): Boolean? =
            if (player.config == null) null else player.state.playback == JWPlayer.PlaybackState.PLAYING
    }
}
