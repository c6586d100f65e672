package performance

import dagger.Lazy
import event.AnalyticsEvent
import org.json.JSONObject
import tracker.AnalyticsTracker

/** Measures loading stages and sends each finished one as an analytics event. */
class LoadingTracker(
    private val performanceTracker: PerformanceTrackerImpl,
    private val eventTracker: Lazy<AnalyticsTracker>,
) {
    fun start(stage: LoadingStage) {
        performanceTracker.startTrace(stage.traceName, "Loading")
    }

    /** Ends [stage]; does nothing when it was not started or has already ended. */
    fun stop(stage: LoadingStage) {
        val duration = performanceTracker.stopTrace(stage.traceName) ?: return
        val data = JSONObject().put("stage", stage.name).put("durationMillis", duration).toString()
        eventTracker.get().logEventIfActive(AnalyticsEvent("performance", "loading", data))
    }
}
