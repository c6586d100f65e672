package com.ixtenix.funnetworks.pua

/**
 * One outside analytics / user-acquisition service. Tracking runs only while the user may be
 * tracked (age gate passed); [updateTracking] applies a change of that.
 */
interface AnalyticsTracker {
    fun startTracking()
    fun stopTracking()
    fun updateTracking()
}
