/*
 * Logs an "app"/"open" analytics event, carrying the session count and the foreground flag, once
 * per stay in the foreground. A foreground signal launches the report on the lazy scope, and a
 * background signal re-arms it. start covers an app that was already started before the tracker
 * listened.
 */
package appopen

import androidx.lifecycle.Lifecycle
import applifecycle.AppLifecycleImpl
import dagger.Lazy
import event.AnalyticsEvent
import foreground.ForegroundState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import session.SessionTracker
import tracker.AnalyticsTracker

/** Reports every time the app is opened: brought to the foreground, the first time included. */
class AppOpenTracker(
    private val foregroundState: ForegroundState,
    private val eventTracker: AnalyticsTracker,
    private val appLifecycle: AppLifecycleImpl,
    private val sessionTracker: Lazy<SessionTracker>,
    private val scope: Lazy<CoroutineScope>,
) : ForegroundState.Listener {

    /**
     * Set by a report and cleared only by a background signal, so a later foreground signal or
     * start call in the same stay adds no second event.
     */
    private var opened = false

    /** Reports the open that happened before the tracker was listening. */
    suspend fun start() {
        if (!opened && appLifecycle.lifecycle().currentState.isAtLeast(Lifecycle.State.STARTED)) trackOpen()
    }

    override fun onForegroundChanged(foreground: Boolean) {
        if (foreground) scope.get().launch { trackOpen() } else opened = false
    }

    private fun trackOpen() {
        if (opened) return
        opened = true
        val data = JSONObject()
            .put("sessionCount", sessionTracker.get().sessionCount)
            .put("foreground", foregroundState.isForeground)
            .toString()
        eventTracker.logEventIfActive(AnalyticsEvent("app", "open", data))
    }
}
