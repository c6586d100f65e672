package session

import config.Settings
import com.ixtenix.felis.core.session.Session
import event.AnalyticsEvent
import org.json.JSONObject
import tracker.AnalyticsTracker

/** Counts the user's sessions over all runs and reports the start of each. */
class SessionTracker(
    private val session: Session,
    private val eventTracker: AnalyticsTracker,
    private val settings: Settings,
) : Session.SessionListener {

    init {
        session.addListener(this)
    }

    /** Sessions started on this install, the current one included. */
    val sessionCount: Int
        get() = settings.preferences.getInt(KEY_SESSION_COUNT, 0)

    override fun onNewSession() {
        val count = sessionCount + 1
        settings.preferences.edit().putInt(KEY_SESSION_COUNT, count).apply()
        val data = JSONObject().put("sessionCount", count).toString()
        eventTracker.logEventIfActive(AnalyticsEvent("session", "start", data, customParam = session.getId()))
    }

    companion object {
        const val KEY_SESSION_COUNT = "session.count"
    }
}
