/*
 * Contract for starting, stopping and refreshing analytics tracking.
 */
package com.ixtenix.funnetworks.pua

interface AnalyticsTrackerManager {
    fun updateTracking()
    fun startTracking()
    fun stopTracking()
}
