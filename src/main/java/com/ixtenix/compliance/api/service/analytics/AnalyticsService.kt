package com.ixtenix.compliance.api.service.analytics

import com.ixtenix.compliance.core.analytics.ComplianceAnalyticsEvent

/** The host's analytics, through which the module reports preference collections. */
fun interface AnalyticsService {
    fun sendEvent(event: ComplianceAnalyticsEvent)
}
