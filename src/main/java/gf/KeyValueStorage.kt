package gf

import android.content.SharedPreferences
import com.ixtenix.felis.videogallery.core.tracker.model.Ads
import com.ixtenix.felis.videogallery.core.tracker.model.Screen
import com.ixtenix.felis.videogallery.core.tracker.model.Session
import com.ixtenix.felis.videogallery.core.tracker.model.Video

/**
 * Keeps the video gallery tracker's state in [preferences] while the app is stopped, one key per
 * part. [load] takes the part's number: [SESSION_COUNT] (Long), [SESSION], [VIDEO], [ADS], [SCREEN].
 * Saving null removes the part.
 */
class KeyValueStorage(val preferences: SharedPreferences) {

    @Suppress("UNCHECKED_CAST")
    fun <T> load(part: Int): T? {
        val key = keyOf(part)
        if (!preferences.contains(key)) return null
        if (part == SESSION_COUNT) return preferences.getLong(key, 0L) as T
        val json = preferences.getString(key, null) ?: return null
        return when (part) {
            SESSION -> Session.fromJson(json)
            VIDEO -> Video.fromJson(json)
            ADS -> Ads.fromJson(json)
            else -> Screen.fromJson(json)
        } as T
    }

    fun saveSessionCount(count: Long) {
        preferences.edit().putLong(KEY_SESSION_COUNT, count).apply()
    }

    fun saveSession(session: Session?) = save(KEY_SESSION, session?.toJson())

    fun saveVideo(video: Video?) = save(KEY_VIDEO, video?.toJson())

    fun saveAds(ads: Ads?) = save(KEY_ADS, ads?.toJson())

    fun saveScreen(screen: Screen?) = save(KEY_SCREEN, screen?.toJson())

    private fun save(key: String, json: String?) {
        preferences.edit().apply {
            if (json == null) remove(key) else putString(key, json)
        }.apply()
    }

    companion object {
        const val SESSION_COUNT = 1
        const val SESSION = 2
        const val VIDEO = 3
        const val ADS = 4
        const val SCREEN = 5

        const val KEY_SESSION_COUNT = "video-gallery-session-count"
        const val KEY_SESSION = "video-gallery-session"
        const val KEY_VIDEO = "video-gallery-video"
        const val KEY_ADS = "video-gallery-ad"
        const val KEY_SCREEN = "video-gallery-screen"

        private fun keyOf(part: Int): String = when (part) {
            SESSION_COUNT -> KEY_SESSION_COUNT
            SESSION -> KEY_SESSION
            VIDEO -> KEY_VIDEO
            ADS -> KEY_ADS
            SCREEN -> KEY_SCREEN
            else -> throw IllegalArgumentException("Unknown video gallery state part $part")
        }
    }
}
