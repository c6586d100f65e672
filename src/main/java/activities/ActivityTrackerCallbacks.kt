/*
 * Forwards Android's activity lifecycle callbacks to ActivityTracker, but only created, started,
 * stopped and destroyed events; resume, pause and save-state are dropped. An event goes on only
 * when its activity belongs to the given application.
 */
package activities

import activitylifecycle.ActivityTracker
import android.app.Activity
import android.app.Application
import android.os.Bundle

/** Feeds the activity tracker from the lifecycle callbacks of [application]'s activities. */
class ActivityTrackerCallbacks(
    private val tracker: ActivityTracker,
    private val application: Application,
) : Application.ActivityLifecycleCallbacks {

    /**
     * Compares by identity (===) against the exact Application instance passed in.
     */
    private fun ours(activity: Activity) = activity.application === application

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (ours(activity)) tracker.activityCreated(activity)
    }

    override fun onActivityStarted(activity: Activity) {
        if (ours(activity)) tracker.activityStarted(activity)
    }

    /**
     * Resume and pause are not forwarded because the tracker counts only created and started
     * activities.
     */
    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {
        if (ours(activity)) tracker.activityStopped(activity)
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        if (ours(activity)) tracker.activityDestroyed(activity)
    }
}
