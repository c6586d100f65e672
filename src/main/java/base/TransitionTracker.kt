package base

import LogMarkers
import ads.AdPlacement
import logging.Logger2

/** Notes in the gallery log the move a tap starts from one gallery screen to the next. */
object TransitionTracker {

    fun trackTransitionStart(from: AdPlacement, to: AdPlacement) {
        Logger2.get().debug(LogMarkers.VIDEO_GALLERY, "Transition started: $from -> $to")
    }
}
