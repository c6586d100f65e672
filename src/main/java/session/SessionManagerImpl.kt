package session

import activitylifecycle.ActivityTracker
import android.app.Activity
import android.os.SystemClock
import com.ixtenix.felis.core.session.Session
import foreground.ForegroundState
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Starts sessions: the first when the app first comes to the foreground, then a new one when it
 * comes back after [SESSION_TIMEOUT_MILLIS] in the background, or when the user opens it again
 * after all its activities were closed.
 */
class SessionManagerImpl(
    val foregroundState: ForegroundState,
    val activityTracker: ActivityTracker,
) : Session, ForegroundState.Listener, ActivityTracker.Listener {

    private val listeners = CopyOnWriteArrayList<Session.SessionListener>()
    private val pauseListeners = CopyOnWriteArrayList<Session.SessionListener>()

    @Volatile
    private var startedAt = System.currentTimeMillis()

    /** The scene last reported. */
    @Volatile
    var scene: Session.Scene = Session.Scene.Gameplay
        private set

    @Volatile
    private var id: String = UUID.randomUUID().toString()
    private var started = false
    private var backgroundSince = 0L

    /** Number of sessions started in this process. */
    override var sessionCount: Int = 0
        private set

    override fun isFirstSession(): Boolean = sessionCount <= 1

    override fun sessionElapsedMillis(): Long = startedAt

    override fun addPauseListener(listener: Session.SessionListener) {
        pauseListeners.addIfAbsent(listener)
    }

    override fun removePauseListener(listener: Session.SessionListener) {
        pauseListeners.remove(listener)
    }

    override fun setScene(scene: Session.Scene) {
        this.scene = scene
    }

    override fun getId(): String = id

    override fun addListener(listener: Session.SessionListener) {
        listeners.addIfAbsent(listener)
    }

    override fun removeListener(listener: Session.SessionListener) {
        listeners.remove(listener)
    }

    override fun onForegroundChanged(foreground: Boolean) {
        val now = SystemClock.elapsedRealtime()
        if (!foreground) {
            backgroundSince = now
        } else if (!started || now - backgroundSince >= SESSION_TIMEOUT_MILLIS) {
            newSession()
        }
    }

    override fun onActivityCreated(activity: Activity) {
        // The first activity again after all were destroyed: the user has reopened the app.
        if (started && activityTracker.createdCount == 1 && !foregroundState.isForeground) newSession()
    }

    private fun newSession() {
        if (started) id = UUID.randomUUID().toString()
        started = true
        sessionCount++
        startedAt = System.currentTimeMillis()
        // Counts as the return from the background, so the coming foreground change does not
        // start yet another session.
        backgroundSince = SystemClock.elapsedRealtime()
        listeners.forEach { it.onNewSession() }
        pauseListeners.forEach { it.onNewSession() }
    }

    companion object {
        const val SESSION_TIMEOUT_MILLIS = 30 * 60 * 1000L
    }
}
