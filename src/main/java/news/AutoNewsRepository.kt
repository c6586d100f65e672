package news

import android.content.Context

/** Keeps the time (ms) the last auto news was closed, across app starts; 0 before the first. */
class AutoNewsRepository(context: Context) {
    private val preferences = context.getSharedPreferences("auto_news", Context.MODE_PRIVATE)

    fun getTimestamp(): Long = preferences.getLong(KEY_TIMESTAMP, 0L)

    fun setTimestamp(millis: Long) {
        preferences.edit().putLong(KEY_TIMESTAMP, millis).apply()
    }

    private companion object {
        const val KEY_TIMESTAMP = "timestamp"
    }
}
