package appstart

import util.snapshotSynchronized

/** Passes the app's start and foreground changes on to its observers, in the order they were added. */
class AppControllerImpl {
    private val observers: MutableList<AppObserver> = ArrayList()

    @Volatile
    var isStarted: Boolean = false
        private set

    @Volatile
    var isForeground: Boolean = false
        private set

    fun observers(): MutableList<AppObserver> = observers

    suspend fun dispatchStart() {
        isStarted = true
        observers.snapshotSynchronized().forEach { it.onAppStart() }
    }

    fun dispatchForeground() {
        isForeground = true
        observers.snapshotSynchronized().forEach { it.onAppForeground() }
    }

    fun dispatchBackground() {
        isForeground = false
        observers.snapshotSynchronized().forEach { it.onAppBackground() }
    }
}
