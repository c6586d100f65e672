package com.ixtenix.felis.videogallery.core.tracker.model

import org.json.JSONArray
import org.json.JSONObject

/** A visit of the gallery, opened from [href] on [url]; it is timed from its creation on. */
class Session(val href: String?, val url: String) : Stopwatch() {
    var secondsWatched: Long = 0L

    /** Each video counts once, however often it is played. */
    val playedVideoIds: MutableCollection<String> = LinkedHashSet()

    var completedVideoCount: Int = 0

    init {
        start()
    }

    fun toJson(): String = JSONObject()
        .put("href", href ?: JSONObject.NULL)
        .put("url", url)
        .put("duration", duration)
        .put("secondsWatched", secondsWatched)
        .put("playedVideoIds", JSONArray(playedVideoIds))
        .put("completedVideoCount", completedVideoCount)
        .toString()

    companion object {
        fun fromJson(json: String): Session {
            val o = JSONObject(json)
            return Session(if (o.isNull("href")) null else o.getString("href"), o.getString("url")).apply {
                stop()
                duration = o.getLong("duration")
                secondsWatched = o.getLong("secondsWatched")
                val ids = o.getJSONArray("playedVideoIds")
                for (i in 0 until ids.length()) playedVideoIds.add(ids.getString(i))
                completedVideoCount = o.getInt("completedVideoCount")
            }
        }
    }
}
