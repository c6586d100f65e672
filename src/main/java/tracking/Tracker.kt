package tracking

import com.ixtenix.felis.videogallery.core.tracker.VideoGalleryTracker

/**
 * The tracker of one player screen: reports to the gallery's [VideoGalleryTracker] and keeps the
 * video playing on the screen. [init] names the screen and who hears a video finish.
 */
class Tracker(private val gallery: VideoGalleryTracker) : VideoGalleryTracker by gallery {

    var screen: TrackerScreen? = null
        private set
    private var onFinished: ((String) -> Unit)? = null
    private var videoId: String? = null

    fun init(screen: TrackerScreen, onFinished: (String) -> Unit) {
        this.screen = screen
        this.onFinished = onFinished
    }

    /** Notes [event]; returns the id of the screen's video ("" before one started). */
    fun track(event: TrackerEvent): String {
        val id = videoId.orEmpty()
        if (event == TrackerEvent.SwitchScreen && id.isNotEmpty()) gallery.onVideoPaused(id, event.name)
        return id
    }

    override fun onVideoStarted(videoId: String) {
        this.videoId = videoId
        gallery.onVideoStarted(videoId)
    }

    override fun onVideoCompleted(videoId: String) {
        gallery.onVideoCompleted(videoId)
        onFinished?.invoke(videoId)
    }
}
