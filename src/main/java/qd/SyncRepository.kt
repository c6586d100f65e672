package qd

import android.content.Context
import android.content.SharedPreferences

/** The stored state of the device clock: its offset at boot and the last sync with the server. */
class SyncRepository(private val context: Context) {
    private lateinit var preferences: SharedPreferences

    /** Opens the store; to be called before anything else. */
    fun prepare() {
        preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
    }

    /** Moves the values of the old store, if there is one, into this one. */
    fun migrate() {
        val legacy = context.getSharedPreferences(LEGACY_PREFERENCES, Context.MODE_PRIVATE)
        if (legacy.contains(KEY_OFFSET) && !preferences.contains(KEY_OFFSET)) {
            preferences.edit().putLong(KEY_OFFSET, legacy.getLong(KEY_OFFSET, 0L)).apply()
        }
    }

    /** Empties the old store. */
    fun cleanUp() {
        context.getSharedPreferences(LEGACY_PREFERENCES, Context.MODE_PRIVATE).edit().clear().apply()
    }

    fun getDeviceTimeOffset(): Long = preferences.getLong(KEY_OFFSET, 0L)

    fun saveDeviceTimeOffset(offset: Long) = preferences.edit().putLong(KEY_OFFSET, offset).apply()

    fun setCurrentTimeSynced(synced: Boolean) = preferences.edit().putBoolean(KEY_SYNCED, synced).apply()

    /** Elapsed time since boot at the last sync. */
    fun setDtLocalSync(time: Long) = preferences.edit().putLong(KEY_LOCAL_SYNC, time).apply()

    /** Wall-clock time at the last sync. */
    fun setDtSync(time: Long) = preferences.edit().putLong(KEY_SYNC, time).apply()

    companion object {
        const val PREFERENCES = "felis_device_time"
        const val LEGACY_PREFERENCES = "device_time"
        const val KEY_OFFSET = "deviceTimeOffset"
        const val KEY_SYNCED = "currentTimeSynced"
        const val KEY_LOCAL_SYNC = "dtLocalSync"
        const val KEY_SYNC = "dtSync"
    }
}
