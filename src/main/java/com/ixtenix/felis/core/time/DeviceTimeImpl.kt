/*
 * Tracks the wall-clock time at which the device booted, kept as an offset in SyncRepository, to
 * spot manual clock changes. Construction prepares, migrates and cleans the repository, and stores
 * a fresh offset if none is saved. When auto time is off, each resume compares the current offset
 * with the stored one. A shift above 200 ms is saved and logged. A Changed sync state records the
 * sync timestamps.
 */
package com.ixtenix.felis.core.time

import android.content.Context
import android.os.SystemClock
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.ixtenix.felis.core.config.Config
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import tracker.AnalyticsTracker
import qd.DeviceTime
import qd.SyncRepository
import qd.TimeChangedEvent
import rd.AutoTime
import wc.SyncState
import kotlin.math.abs

internal class DeviceTimeImpl(private val repository: SyncRepository,
                              private val analytics: AnalyticsTracker,
                              private val config: Config,
                              private val scope: CoroutineScope,
                              context: Context) : DeviceTime, DefaultLifecycleObserver {

    private var timeOffset = repository.apply {
        prepare()
    }.getDeviceTimeOffset()

    /**
     * This must come after timeOffset's initializer, because it may overwrite timeOffset. A stored
     * offset of 0 counts as none, so the current boot time is computed and persisted.
     */
    private val autoTimeEnabled = repository.run {
        migrate()
        cleanUp()
        if (this.getDeviceTimeOffset() == 0L) {
            timeOffset = computeDeviceTime()
            saveDeviceTimeOffset(timeOffset)
        }

        AutoTime.isEnabled(context)
    }

    override fun observeLifecycle(lifecycle: Lifecycle) {
        if(!autoTimeEnabled) lifecycle.addObserver(this)
    }

    // Wall-clock time at device boot; it moves when the user changes the clock
    private fun computeDeviceTime() = System.currentTimeMillis() - SystemClock.elapsedRealtime()

    override fun onResume(owner: LifecycleOwner) {
        val deviceTime = computeDeviceTime()
        val delta = deviceTime - timeOffset
        // Say the stored offset is 1,000,000 and the user moves the clock forward 60 s. deviceTime
        // becomes 1,060,000, so delta is 60,000 and is saved and logged. Shifts of 200 ms or less
        // are ignored.
        if (abs(delta) > 200L) {
            timeOffset = deviceTime
            repository.saveDeviceTimeOffset(deviceTime)
            analytics.logEvent(TimeChangedEvent(delta))
        }
    }

    override fun onChanged(value: SyncState?) {
        if(value !is SyncState.Changed<*>) return

        // The wall-clock time and elapsed time are both written here, before the time is marked as
        // synced.
        scope.launch {
            setDtSync(System.currentTimeMillis())
            setDtLocalSync(SystemClock.elapsedRealtime())
            setCurrentTimeSynced(true)
        }
    }

    private fun setCurrentTimeSynced(synced: Boolean) {
        repository.setCurrentTimeSynced(synced)
    }

    private fun setDtLocalSync(time: Long) {
        repository.setDtLocalSync(time)
    }

    private fun setDtSync(time: Long) {
        repository.setDtSync(time)
    }
}
