/*
 * Keeps two counters, one for activities that are created and not yet destroyed and one for those
 * started and not yet stopped, and calls each listener after every change. The Listener methods
 * default to empty, so a listener overrides only the events it needs.
 */
package activitylifecycle

import android.app.Activity
import util.snapshotSynchronized

/** Counts the app's created and started activities and tells its listeners of each change. */
class ActivityTracker {

    interface Listener {
        fun onActivityCreated(activity: Activity) {}

        fun onActivityStarted(activity: Activity) {}

        fun onActivityStopped(activity: Activity) {}

        fun onActivityDestroyed(activity: Activity) {}
    }

    /**
     * Public and mutable: callers add and remove listeners on this list directly.
     */
    val listeners: MutableList<Listener> = ArrayList()

    var createdCount: Int = 0
        private set

    var startedCount: Int = 0
        private set

    fun activityCreated(activity: Activity) {
        createdCount++
        listeners.snapshotSynchronized().forEach { it.onActivityCreated(activity) }
    }

    fun activityStarted(activity: Activity) {
        startedCount++
        listeners.snapshotSynchronized().forEach { it.onActivityStarted(activity) }
    }

    fun activityStopped(activity: Activity) {
        // The decrement stops at zero, so a stop without a matching start (count 0) leaves 0
        // rather than -1; the same holds for destroy below.
        startedCount = (startedCount - 1).coerceAtLeast(0)
        listeners.snapshotSynchronized().forEach { it.onActivityStopped(activity) }
    }

    fun activityDestroyed(activity: Activity) {
        createdCount = (createdCount - 1).coerceAtLeast(0)
        listeners.snapshotSynchronized().forEach { it.onActivityDestroyed(activity) }
    }
}
