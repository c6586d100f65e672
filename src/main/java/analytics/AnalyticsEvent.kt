package analytics

/** An analytics event that can be marked as a debug or an internal one. */
open class AnalyticsEvent(groupId: String, eventId: String, val isDebug: Boolean = false, data: String? = null, val isInternal: Boolean = false) :
    event.AnalyticsEvent(groupId, eventId, data)
