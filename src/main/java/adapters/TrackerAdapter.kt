package adapters

import event.AnalyticsEvent
import tracker.AnalyticsTracker
import wrappers.TrackerForwarder

/**
 * The tracker the compliance code reports through: events marked for immediate sending go out
 * at once, the others are stored if their group is active.
 */
class TrackerAdapter(
    private val eventTracker: AnalyticsTracker,
    private val forwarder: TrackerForwarder,
) {
    fun track(event: AnalyticsEvent) {
        if (event.immediateSend) forwarder.forward(event) else eventTracker.logEventIfActive(event)
    }
}
