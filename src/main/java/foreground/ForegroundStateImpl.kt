package foreground

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import applifecycle.AppLifecycleImpl
import util.snapshotSynchronized

/** Follows the app lifecycle: in the foreground between its start and stop. */
class ForegroundStateImpl(appLifecycle: AppLifecycleImpl) : ForegroundState, DefaultLifecycleObserver {

    val listeners: MutableList<ForegroundState.Listener> = ArrayList()

    @Volatile
    override var isForeground: Boolean = false
        private set

    init {
        appLifecycle.lifecycle().addObserver(this)
    }

    override fun onStart(owner: LifecycleOwner) = update(true)

    override fun onStop(owner: LifecycleOwner) = update(false)

    private fun update(foreground: Boolean) {
        if (isForeground == foreground) return
        isForeground = foreground
        listeners.snapshotSynchronized().forEach { it.onForegroundChanged(foreground) }
    }
}
