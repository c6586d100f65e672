/*
 * A tracker over a Context that must report an ExternalTrackerId; its instance id defaults to
 * null.
 */
package com.ixtenix.felis.core.analytics.tracker.external

import android.content.Context
import tracker.Tracker

interface ExternalAnalyticsTracker : Tracker<Context> {
    fun getTrackerInstanceId(): String? = null

    override fun getId(): ExternalTrackerId
}
