package callbacks

import activitylifecycle.ActivityWatcher
import android.app.Activity
import android.app.Application
import android.os.Bundle

/** Tells the activity watcher which activity is resumed. */
class ActivityCallbacks(private val watcher: ActivityWatcher) : Application.ActivityLifecycleCallbacks {

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {
        watcher.onResumed(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        watcher.onPaused(activity)
    }

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
