package com.ixtenix.felis.videogallery.core.tracker.model

import android.os.SystemClock

/**
 * Adds up the time between [start] and [stop] calls into [duration] (milliseconds). Starting a
 * running stopwatch or stopping a stopped one changes nothing. Only [duration] is kept when the
 * state is saved, so a restored stopwatch is stopped.
 */
abstract class Stopwatch {
    var duration: Long = 0L

    private var startedAt: Long? = null

    fun start() {
        if (startedAt == null) startedAt = SystemClock.elapsedRealtime()
    }

    fun stop() {
        startedAt?.let { duration += SystemClock.elapsedRealtime() - it }
        startedAt = null
    }
}
