package foreground

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import tracker.AnalyticsTracker

/**
 * When the app goes to the background, the stored analytics events are sent while the process
 * still runs, and what is pending is written to storage.
 */
class AppLifecycleObserver(private val eventTracker: AnalyticsTracker) : DefaultLifecycleObserver {

    override fun onStop(owner: LifecycleOwner) {
        eventTracker.sendImmediate()
    }
}
