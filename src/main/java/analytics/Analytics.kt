package analytics

import logging.Logger2
import org.slf4j.MarkerFactory

/** Diagnostic log lines of the analytics side (migration counts and the like). */
object Analytics {
    private val marker = MarkerFactory.getMarker("Analytics")

    @JvmStatic
    fun log(message: String) {
        Logger2.get().debug(marker, message)
    }
}
