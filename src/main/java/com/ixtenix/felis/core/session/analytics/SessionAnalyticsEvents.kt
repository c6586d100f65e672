/*
 * Defines the session time-summary analytics event and its payload. Moshi generates a JSON adapter
 * that writes each Long field under its @Json name.
 */
package com.ixtenix.felis.core.session.analytics

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import analytics.AnalyticsEvent

object SessionAnalyticsEvents {
    /**
     * Sent as a debug, internal event in the session-devel group.
     */
    class TimeSummary(data: String): AnalyticsEvent(
        "session-devel",
        "time-summary",
        isDebug = true,
        data = data,
        isInternal = true
    ) {
        @JsonClass(generateAdapter = true)
        internal data class TimeSummaryData(
            @field:Json(name = "session")
            val session: Long,
            @field:Json(name = "video")
            val video: Long,
            @field:Json(name = "interstitial")
            val interstitial: Long,
            @field:Json(name = "gameWall")
            val gameWall: Long,
            @field:Json(name = "videoGallery")
            val videoGallery: Long,
            @field:Json(name = "crossPromo")
            val crossPromo: Long,
            @field:Json(name = "gameplay")
            val gameplay: Long,
            @field:Json(name = "splashAd")
            val splashAd: Long,
        )
    }
}
