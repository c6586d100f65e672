package felis

import org.slf4j.Marker
import org.slf4j.MarkerFactory

/** Log marker of the work done after the device has booted. */
object RebootMarkers {
    @JvmStatic
    val marker: Marker = MarkerFactory.getMarker("FelisReboot")
}
