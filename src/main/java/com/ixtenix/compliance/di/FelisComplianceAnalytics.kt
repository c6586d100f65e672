/*
 * Turns each ComplianceAnalyticsEvent into one felis AnalyticsEvent in the compliance group, with
 * the event's fields packed into a JSON string.
 */
package com.ixtenix.compliance.di

import adapters.TrackerAdapter
import com.ixtenix.compliance.api.service.analytics.AnalyticsService
import com.ixtenix.compliance.core.analytics.ComplianceAnalyticsEvent
import com.ixtenix.compliance.core.analytics.PreferenceCollectionStarted
import event.AnalyticsEvent
import org.json.JSONObject

/**
 * The compliance module's AnalyticsService over felis core's tracker: events of group
 * "compliance", their detail as JSON data.
 */
class FelisComplianceAnalytics(private val tracker: TrackerAdapter) : AnalyticsService {
    override fun sendEvent(event: ComplianceAnalyticsEvent) {
        // A missing duration is written as JSONObject.NULL so the key is kept with a JSON null;
        // org.json's put with a plain null would remove the key.
        val data = JSONObject()
            .put("collectionId", event.collectionId)
            .put("mode", event.complianceMode.name)
            .put("durationMs", event.durationMs ?: JSONObject.NULL)
            .put("data", event.data)
        // Only the start event adds an initiator, sent as its tag.
        if (event is PreferenceCollectionStarted) {
            data.put("initiator", event.initiator.tag)
        }
        tracker.track(AnalyticsEvent(GROUP_ID, event.eventId, data.toString()))
    }

    private companion object {
        const val GROUP_ID = "compliance"
    }
}
