package app

import java.util.concurrent.CopyOnWriteArrayList

/** Hands each posted event to every subscriber, on the posting thread. */
class EventBus {
    private val subscribers = CopyOnWriteArrayList<(Any) -> Unit>()

    fun subscribe(subscriber: (Any) -> Unit) {
        subscribers.add(subscriber)
    }

    fun post(event: Any) {
        subscribers.forEach { it(event) }
    }
}
