package appstart

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import applifecycle.AppLifecycleImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import performance.PerformanceTrackerImpl

/**
 * Starts the app's observers once per process and, as an observer of the app lifecycle, tells
 * them when the app comes to the foreground or leaves it.
 */
class StartupManagerImpl(
    private val appController: AppControllerImpl,
    val appLifecycle: AppLifecycleImpl,
    val scope: CoroutineScope,
    private val performanceTracker: PerformanceTrackerImpl,
) : DefaultLifecycleObserver {

    /** The running start, kept so that it can be awaited or cancelled. */
    var job: Job? = null

    suspend fun start() {
        performanceTracker.trace("AppStart") { appController.dispatchStart() }
        performanceTracker.stopTrace("AppLoading")
    }

    override fun onStart(owner: LifecycleOwner) {
        appController.dispatchForeground()
    }

    override fun onStop(owner: LifecycleOwner) {
        appController.dispatchBackground()
    }
}
