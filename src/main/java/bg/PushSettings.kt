package bg

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import wc.GridVisibility

/**
 * Push part of the grid: which notifications are turned off and where push tokens are registered.
 */
data class PushGridConfig(
    val visibility: GridVisibility,
    val registrationUrl: String?,
)

/**
 * Keeps the push part of the last grid. It is held in memory for the process and, given a
 * context, also stored so a process started only for a push message can read it.
 */
class PushSettings(private val context: Context?) {

    /** Stores the push part of a newly received grid. */
    fun saveGridConfig(config: PushGridConfig) {
        cachedConfig = config
        context?.getSharedPreferences(PREFS, Context.MODE_PRIVATE)?.edit()
            ?.putString(KEY_VISIBILITY, config.visibility.name)
            ?.putString(KEY_REGISTRATION_URL, config.registrationUrl)
            ?.apply()
    }

    internal fun readStoredConfig(): PushGridConfig? {
        cachedConfig?.let { return it }
        val prefs = context?.getSharedPreferences(PREFS, Context.MODE_PRIVATE) ?: return null
        if (!prefs.contains(KEY_VISIBILITY)) return null
        return PushGridConfig(
            GridVisibility.fromName(prefs.getString(KEY_VISIBILITY, null)),
            prefs.getString(KEY_REGISTRATION_URL, null),
        ).also { cachedConfig = it }
    }

    companion object {
        internal const val PREFS = "pushSettings"
        internal const val KEY_VISIBILITY = "gridVisibility"
        internal const val KEY_REGISTRATION_URL = "registrationUrl"

        @Volatile
        private var cachedConfig: PushGridConfig? = null
    }
}

/** The push part of the last grid, or null when no grid has been received yet. */
suspend fun PushSettings.readGridConfig(): PushGridConfig? = withContext(Dispatchers.IO) { readStoredConfig() }
