import org.slf4j.Marker
import org.slf4j.MarkerFactory

/** Log markers of the felis features that log through the shared felis logger. */
object LogMarkers {
    @JvmField
    val VIDEO_GALLERY: Marker = MarkerFactory.getMarker("VideoGallery")
}
