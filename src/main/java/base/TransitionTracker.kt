package base

import LogMarkers
import ads.AdPlacement
import logging.Logger2

/**
 * Notes in the gallery log the move a tap starts from one gallery screen to the next, and keeps the
 * last one for the screen it opens.
 */
object TransitionTracker {

    var from: AdPlacement? = null
        private set
    var to: AdPlacement? = null
        private set

    fun trackTransitionStart(from: AdPlacement, to: AdPlacement) {
        this.from = from
        this.to = to
        Logger2.get().debug(LogMarkers.VIDEO_GALLERY, "Transition started: $from -> $to")
    }
}
