package felis

import org.slf4j.Marker
import org.slf4j.MarkerFactory

/** Log marker of the start-up of the felis core. */
object InitMarkers {
    @JvmStatic
    val marker: Marker = MarkerFactory.getMarker("FelisInit")
}
