package activitylifecycle

import android.app.Activity
import com.ixtenix.felis.errorreporting.FelisErrorReporting
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.Logger2

/** Logs an activity's lifecycle events and leaves them as error-reporting breadcrumbs, off the main thread. */
class ActivityLifecycleLogger(private val activity: Activity, private val scope: CoroutineScope) {
    private val name = activity.javaClass.simpleName

    fun log(event: String) {
        scope.launch(Dispatchers.IO) {
            Logger2.get().debug("{}: {}", name, event)
            FelisErrorReporting.reportBreadcrumb(name, event)
        }
    }
}
