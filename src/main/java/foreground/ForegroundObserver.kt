package foreground

import appstart.AppControllerImpl
import appstart.AppObserver
import dagger.Lazy
import event.AnalyticsEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import android.os.SystemClock
import org.json.JSONObject
import tracker.AnalyticsTracker

/**
 * Reports each stay in the foreground when the app leaves it, with its length.
 */
class ForegroundObserver(
    private val eventTracker: AnalyticsTracker,
    private val appController: AppControllerImpl,
    private val scope: Lazy<CoroutineScope>,
) : AppObserver {

    private var foregroundSince = 0L

    override fun onAppForeground() {
        foregroundSince = SystemClock.elapsedRealtime()
    }

    override fun onAppBackground() {
        if (foregroundSince == 0L || appController.isForeground) return
        val duration = SystemClock.elapsedRealtime() - foregroundSince
        foregroundSince = 0L
        scope.get().launch {
            val data = JSONObject().put("durationMillis", duration).toString()
            eventTracker.logEventIfActive(AnalyticsEvent("app", "foreground", data))
        }
    }
}
