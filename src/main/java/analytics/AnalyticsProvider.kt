package analytics

import di.CoreComponentImpl
import di.requireCoreComponent
import tracker.AnalyticsTracker

/** The app's analytics tracker, from the core graph. */
object AnalyticsProvider {
    @JvmStatic
    fun get(): AnalyticsTracker = (requireCoreComponent() as CoreComponentImpl).eventTrackerProvider.get()
}
