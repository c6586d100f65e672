package wrappers

import event.AnalyticsEvent
import tracker.AnalyticsTracker

/** Stores an event and has it sent at once. */
class TrackerForwarder(private val eventTracker: AnalyticsTracker) {
    fun forward(event: AnalyticsEvent) {
        eventTracker.logEvent(event)
        eventTracker.sendImmediate()
    }
}
