/*
 * Passes each lifecycle call to every injected tracker in list order. An exception from one
 * tracker stops the calls to the trackers after it. @JvmSuppressWildcards lets the injector match
 * a plain List<AnalyticsTracker>.
 */
package com.ixtenix.funnetworks.pua

import javax.inject.Inject

/**
 * Starts, updates and stops every tracker together.
 */
class AnalyticsTrackerManagerImpl @Inject constructor(
    private val analyticsTrackers: List<@JvmSuppressWildcards AnalyticsTracker>,
) : AnalyticsTrackerManager {

    override fun updateTracking() = analyticsTrackers.forEach { it.updateTracking() }

    override fun startTracking() = analyticsTrackers.forEach { it.startTracking() }

    override fun stopTracking() = analyticsTrackers.forEach { it.stopTracking() }
}
