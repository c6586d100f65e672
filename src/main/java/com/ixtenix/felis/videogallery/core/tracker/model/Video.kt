/*
 * Holds the playback state of one video and saves it as a JSON string and back, with every field
 * kept under its own name.
 */
package com.ixtenix.felis.videogallery.core.tracker.model

import org.json.JSONArray
import org.json.JSONObject

/** The video shown in the player, opened from [playlistId] on the screen [screenName]. */
class Video(val playlistId: String? = null, val screenName: String? = null) {
    var videoId: String? = null

    /** Length in seconds. */
    var length: Long = 0L
    var isPlaying: Boolean = false
    var lastPosition: Long = 0L
    var watchedSeconds: Long = 0L

    /** The whole-second positions watched, each once. */
    val watchedPositions: MutableSet<Int> = LinkedHashSet()
    var playReported: Boolean = false
    var milestoneReported: Boolean = false
    var finishReported: Boolean = false

    /**
     * Null strings are put as JSONObject.NULL so their keys stay present; watchedPositions goes
     * out in insertion order, e.g. {0, 1, 2, 5} as [0,1,2,5].
     */
    fun toJson(): String = JSONObject()
        .put("playlistId", playlistId ?: JSONObject.NULL)
        .put("screenName", screenName ?: JSONObject.NULL)
        .put("videoId", videoId ?: JSONObject.NULL)
        .put("length", length)
        .put("isPlaying", isPlaying)
        .put("lastPosition", lastPosition)
        .put("watchedSeconds", watchedSeconds)
        .put("watchedPositions", JSONArray(watchedPositions))
        .put("playReported", playReported)
        .put("milestoneReported", milestoneReported)
        .put("finishReported", finishReported)
        .toString()

    companion object {
        fun fromJson(json: String): Video {
            val o = JSONObject(json)
            // isNull is true both for an absent key and for JSON null, so both give null; the
            // other getters throw JSONException when a key is missing.
            fun JSONObject.stringOrNull(name: String) = if (isNull(name)) null else getString(name)
            return Video(o.stringOrNull("playlistId"), o.stringOrNull("screenName")).apply {
                videoId = o.stringOrNull("videoId")
                length = o.getLong("length")
                isPlaying = o.getBoolean("isPlaying")
                lastPosition = o.getLong("lastPosition")
                watchedSeconds = o.getLong("watchedSeconds")
                val positions = o.getJSONArray("watchedPositions")
                // Adding into the set drops repeated entries, so [3,3,4] comes back as {3, 4}.
                for (i in 0 until positions.length()) watchedPositions.add(positions.getInt(i))
                // The three reported flags come back as saved, so a restored video keeps which
                // reports were already marked.
                playReported = o.getBoolean("playReported")
                milestoneReported = o.getBoolean("milestoneReported")
                finishReported = o.getBoolean("finishReported")
            }
        }
    }
}
