package com.ixtenix.felis.videogallery.core.tracker.model

import com.ixtenix.felis.videogallery.core.tracker.VideoGalleryTracker
import org.json.JSONObject

/** A screen of the gallery, shown after [previousScreen]; it is timed from its creation on. */
class Screen(
    val currentScreen: VideoGalleryTracker.Screen,
    val previousScreen: VideoGalleryTracker.Screen?
) : Stopwatch() {
    init {
        start()
    }

    fun toJson(): String = JSONObject()
        .put("currentScreen", currentScreen.name)
        .put("previousScreen", previousScreen?.name ?: JSONObject.NULL)
        .put("duration", duration)
        .toString()

    companion object {
        fun fromJson(json: String): Screen {
            val o = JSONObject(json)
            return Screen(
                VideoGalleryTracker.Screen.valueOf(o.getString("currentScreen")),
                if (o.isNull("previousScreen")) null
                else VideoGalleryTracker.Screen.valueOf(o.getString("previousScreen"))
            ).apply {
                // Restored stopped, with the time it had when saved.
                stop()
                duration = o.getLong("duration")
            }
        }
    }
}
