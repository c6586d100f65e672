package performance

import android.os.SystemClock
import logging.Logger2
import java.util.concurrent.ConcurrentHashMap

/** Measures named traces: started and stopped by name, or around a block. */
class PerformanceTrackerImpl {
    private class Running(val type: String, val startMillis: Long)

    private val running = ConcurrentHashMap<String, Running>()

    /** Durations of the traces that have finished, by name (the last one of each name). */
    val durations: MutableMap<String, Long> = ConcurrentHashMap()

    fun startTrace(name: String, type: String) {
        running[name] = Running(type, SystemClock.elapsedRealtime())
    }

    /** Stops the trace [name]; returns its duration in ms, or null when it was not running. */
    fun stopTrace(name: String): Long? {
        val trace = running.remove(name) ?: return null
        val duration = SystemClock.elapsedRealtime() - trace.startMillis
        record(name, trace.type, duration)
        return duration
    }

    /** Runs [block] as the trace [name] and returns its result. */
    inline fun <T> trace(name: String, block: () -> T): T {
        val start = SystemClock.elapsedRealtime()
        try {
            return block()
        } finally {
            record(name, name, SystemClock.elapsedRealtime() - start)
        }
    }

    fun record(name: String, type: String, durationMillis: Long) {
        durations[name] = durationMillis
        Logger2.get().debug("Trace {} ({}) took {} ms", name, type, durationMillis)
    }
}
