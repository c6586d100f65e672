package activitylifecycle

import android.app.Activity
import java.lang.ref.WeakReference

/** Knows the activity in the foreground, without keeping it alive. */
class ActivityWatcher {
    private var resumed: WeakReference<Activity>? = null

    val currentActivity: Activity?
        get() = resumed?.get()

    fun onResumed(activity: Activity) {
        resumed = WeakReference(activity)
    }

    fun onPaused(activity: Activity) {
        if (resumed?.get() === activity) resumed = null
    }
}
