/*
 * Maps the tracker calls onto Firebase's collection switch: start and update set it to the current
 * age-gate result, and stop turns it off.
 */
package com.ixtenix.funnetworks.pua

import android.app.Activity
import android.content.Context
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Firebase Analytics collection, on only while the user may be tracked.
 */
class FirebaseTracker(activity: Activity) : AnalyticsTracker {
    private val context: Context = activity.applicationContext

    override fun startTracking() {
        // This turns collection off as well when tracking is not allowed, which is why
        // updateTracking can simply call it.
        FirebaseAnalytics.getInstance(context).setAnalyticsCollectionEnabled(context.isTrackingAllowed())
    }

    override fun stopTracking() {
        FirebaseAnalytics.getInstance(context).setAnalyticsCollectionEnabled(false)
    }

    override fun updateTracking() = startTracking()
}
