package applifecycle

import activitylifecycle.ActivityTracker
import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import appstate.ApplicationState
import util.addSynchronized

/**
 * Lifecycle of the whole app: CREATED while no activity is started, STARTED while at least one
 * is.
 */
class AppLifecycleImpl(private val activityTracker: ActivityTracker) :
    LifecycleOwner, ApplicationState, ActivityTracker.Listener {

    private val registry = LifecycleRegistry(this)

    init {
        registry.currentState = Lifecycle.State.CREATED
        activityTracker.listeners.addSynchronized(this)
    }

    override val lifecycle: Lifecycle
        get() = registry

    fun lifecycle(): Lifecycle = registry

    override fun onActivityStarted(activity: Activity) {
        if (activityTracker.startedCount == 1) registry.handleLifecycleEvent(Lifecycle.Event.ON_START)
    }

    override fun onActivityStopped(activity: Activity) {
        // A configuration change stops the activity only to start its new instance at once.
        if (activityTracker.startedCount == 0 && !activity.isChangingConfigurations) {
            registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        }
    }
}
