package com.ixtenix.felis.core.analytics.tracker.o7

import com.squareup.moshi.JsonClass

/**
 * An analytics event as stored and posted to the analytics backend. [id] is its running number
 * in the local store (0 before it is stored); it is not posted.
 */
@JsonClass(generateAdapter = true)
data class O7AnalyticsEvent(
    val groupId: String,
    val eventId: String,
    val eventVersion: Int?,
    val hashKey: String?,
    val timeStamp: Long,
    val dataHash: String?,
    val currentRowId: Long?,
    val customParam: String?,
    val data: String?,
    val projectId: String?,
    val analyticsId: String?,
    val appVersion: String,
    val sessionId: String,
    val flushPolicy: Int?,
    val networkType: Int,
    val apiLevel: Int,
    val logAll: Boolean,
    val extraFlag: Boolean,
    val id: Int = 0,
)
