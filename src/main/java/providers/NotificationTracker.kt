package providers

import android.os.SystemClock
import logging.Logger2
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/**
 * Times sections that begin and end under an id (the counter hands out the numbers for the ids)
 * and logs how long each took.
 */
class NotificationTracker {
    val counter = AtomicInteger()
    private val started = ConcurrentHashMap<String, Long>()

    fun begin(id: String, name: String) {
        started[id] = SystemClock.elapsedRealtime()
    }

    fun end(id: String, name: String) {
        val start = started.remove(id) ?: return
        Logger2.get().debug("{} {} took {} ms", name, id, SystemClock.elapsedRealtime() - start)
    }
}
