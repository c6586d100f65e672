package qd

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import wc.SyncState

/**
 * Watches the device clock for changes made by the user and records when the time was last
 * synchronised with the server (it observes the sync state).
 */
interface DeviceTime : Observer<SyncState?> {
    fun observeLifecycle(lifecycle: Lifecycle)
}
