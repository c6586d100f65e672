package navigator

import org.slf4j.Marker
import org.slf4j.MarkerFactory

/** slf4j marker of the navigation log messages. */
object NavigationMarkers {
    @JvmField
    val navigation: Marker = MarkerFactory.getMarker("Navigation")
}
