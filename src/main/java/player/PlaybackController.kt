package player

import com.ixtenix.felis.videogallery.core.tracker.VideoGalleryTracker
import com.jwplayer.pub.api.JWPlayer
import com.jwplayer.pub.api.JWPlayer.EventType

/**
 * Reports the playback of [mediaId] in [player] to [tracker]: opened (in playlist [title]), started,
 * paused, completed, failed. A completed video is also handed to [onCompleted].
 */
class PlaybackController(
    private val player: JWPlayer,
    private val tracker: VideoGalleryTracker,
    var mediaId: String,
    private val onCompleted: (String) -> Unit
) : JWPlayer.EventListener {

    /** A screen that needs no word of a completed video. */
    constructor(jwPlayer: JWPlayer, tracker: VideoGalleryTracker, videoId: String) : this(jwPlayer, tracker, videoId, {})

    var title: String? = null

    init {
        player.addListeners(this, *EVENTS)
    }

    override fun onEvent(eventType: Int, player: JWPlayer) {
        when (eventType) {
            EventType.IDLE -> tracker.onVideoOpened(title, null, VideoGalleryTracker.Screen.Player.name)
            EventType.PLAY -> tracker.onVideoStarted(mediaId)
            EventType.PAUSE -> tracker.onVideoPaused(mediaId, JWPlayer.PlaybackState.PLAYING.name)
            EventType.COMPLETE -> {
                tracker.onVideoCompleted(mediaId)
                onCompleted(mediaId)
            }
            EventType.ERROR -> tracker.onVideoError(mediaId, player.state.playback.name, null)
        }
    }

    fun release() {
        player.removeListeners(this, *EVENTS)
    }

    private companion object {
        val EVENTS = intArrayOf(EventType.IDLE, EventType.PLAY, EventType.PAUSE, EventType.COMPLETE, EventType.ERROR)
    }
}
