package zd

/**
 * Times of one inventory's ad events, in wall-clock milliseconds (0 = not yet): the last load, show
 * and failure, and when the app was paused. The last* names are the views the pacing rules read.
 */
class AdDurations {
    var loadedMillis: Long = 0
    var shownMillis: Long = 0
    var failedMillis: Long = 0
    var pausedAt: Long = 0

    val lastLoadTime: Long get() = loadedMillis
    val lastShowTime: Long get() = shownMillis

    /** The last time a full-screen ad of this inventory ended (shown and closed). */
    val lastFullScreenTime: Long get() = shownMillis

    /**
     * How far the event at [eventMillis] moves forward on resuming at [now]: the time spent paused,
     * so that time in the background does not count; 0 for an event that never happened.
     */
    fun elapsed(eventMillis: Long, now: Long): Long =
        if (eventMillis > 0 && pausedAt in 1..now) now - pausedAt else 0L
}
