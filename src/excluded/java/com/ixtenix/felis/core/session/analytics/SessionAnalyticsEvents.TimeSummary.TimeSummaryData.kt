/*
 * Defines the payload for a session time-summary analytics event. Moshi generates a JSON adapter
 * that writes each Long field under its property name.
 */
package com.ixtenix.felis.core.session.analytics

import com.squareup.moshi.JsonClass

object SessionAnalyticsEvents {

    class TimeSummary {

        @JsonClass(generateAdapter = true)
        internal data class TimeSummaryData(
            val session: Long,
            val video: Long,
            val interstitial: Long,
            val videoGallery: Long,
            val crossPromo: Long,
            val gameplay: Long,
            val splashAd: Long
        )
    }
}
