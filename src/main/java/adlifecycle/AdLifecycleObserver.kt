package adlifecycle

/** Receives [AdLifecycleEvent]s; [onEvent] hands each event to all [listeners] in order. */
class AdLifecycleObserver {
    val listeners: MutableList<(AdLifecycleEvent) -> Unit> = java.util.concurrent.CopyOnWriteArrayList()

    var lastEvent: AdLifecycleEvent? = null
        private set

    fun onEvent(event: AdLifecycleEvent) {
        lastEvent = event
        listeners.forEach { it(event) }
    }
}
