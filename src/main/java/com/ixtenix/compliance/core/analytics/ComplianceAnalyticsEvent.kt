package com.ixtenix.compliance.core.analytics

import com.ixtenix.compliance.core.collector.Initiator

/**
 * An event of one preference collection, reported through AnalyticsService: [eventId] names it,
 * [collectionId] ties the events of one collection together, [data] is its JSON or text detail.
 */
sealed class ComplianceAnalyticsEvent(
    val eventId: String,
    val complianceMode: ComplianceMode,
    val collectionId: Long,
    val durationMs: Long?,
    val data: String,
) {
    override fun toString(): String =
        "${javaClass.simpleName}(collection=$collectionId, mode=$complianceMode, duration=$durationMs, data=$data)"
}

/** A collection started; [data] is the compliance configuration it started from. */
class PreferenceCollectionStarted(
    complianceMode: ComplianceMode,
    collectionId: Long,
    val initiator: Initiator,
    configJson: String,
) : ComplianceAnalyticsEvent("preference-collection-started", complianceMode, collectionId, null, configJson)

/** Every collector of the collection was answered; [data] is PreferenceCollectionCompletedEventData. */
class PreferenceCollectionCompleted(
    durationMs: Long,
    complianceMode: ComplianceMode,
    collectionId: Long,
    dataJson: String,
) : ComplianceAnalyticsEvent("preference-collection-completed", complianceMode, collectionId, durationMs, dataJson)

/** The collection ended without its answers; [data] is the reason. */
class PreferenceCollectionFailed(
    durationMs: Long,
    complianceMode: ComplianceMode,
    collectionId: Long,
    reason: String,
) : ComplianceAnalyticsEvent("preference-collection-failed", complianceMode, collectionId, durationMs, reason)
