/*
 * Storage contract for queued analytics events whose default methods build on its primitives:
 * sending a batch, pruning before insert, and setting the policy.
 */
package com.ixtenix.felis.core.analytics.tracker.o7

import tracking.TrackingPolicy

interface O7AnalyticsEventsDao {

  suspend fun getEvents(limit: Int): List<O7AnalyticsEvent>

  suspend fun getEventCount(): Int

  suspend fun insert(event: O7AnalyticsEvent)

  suspend fun deleteOldestEvents()

  suspend fun deleteByIds(eventIds: List<Int>)

  /**
   * If block throws, deleteByIds is never reached, so the events stay stored.
   */
  suspend fun sendEventsBatch(block: suspend () -> List<Int>) {
    val ids = block()
    deleteByIds(ids)
  }

  suspend fun upsertPolicy(trackingPolicy: TrackingPolicy)

  suspend fun getImmediateCount(): Int

  suspend fun insertWithOverflow(event: O7AnalyticsEvent, max: Int = 5_000) {

    // With max 5,000, a store holding 5,000 events prunes first, while one holding 4,999 inserts
    // directly.
    if (getEventCount() >= max) {
      deleteOldestEvents()
    }

    insert(event)
  }

  suspend fun setImmediate() {
    val now = getImmediateCount()
    // second constructor argument keeps its default value
    upsertPolicy(
      TrackingPolicy(
        now,
      )
    )
  }

  suspend fun hasPendingEvents(): Boolean
}
