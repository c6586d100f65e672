/*
 * Keeps the ad state of the current video and turns it into a JSON string and back.
 */
package com.ixtenix.felis.videogallery.core.tracker.model

import org.json.JSONObject

/** The ads of the current video: [duration] times the ad shown (or the wait before the video). */
class Ads : Stopwatch() {
    var type: String? = null
    var midRollCount: Long = 0L
    var hasPreRoll: Boolean = false
    var hasPostRoll: Boolean = false

    init {
        start()
    }

    /**
     * type is put as JSONObject.NULL because put with null removes the key; a stretch still
     * running is not yet in duration.
     */
    fun toJson(): String = JSONObject()
        .put("duration", duration)
        .put("type", type ?: JSONObject.NULL)
        .put("midRollCount", midRollCount)
        .put("hasPreRoll", hasPreRoll)
        .put("hasPostRoll", hasPostRoll)
        .toString()

    companion object {
        fun fromJson(json: String): Ads {
            val o = JSONObject(json)
            return Ads().apply {
                // Stopping first ends the stretch the constructor started; stopping after setting
                // duration would add the time since construction to the saved value.
                stop()
                duration = o.getLong("duration")
                type = if (o.isNull("type")) null else o.getString("type")
                midRollCount = o.getLong("midRollCount")
                hasPreRoll = o.getBoolean("hasPreRoll")
                hasPostRoll = o.getBoolean("hasPostRoll")
            }
        }
    }
}
