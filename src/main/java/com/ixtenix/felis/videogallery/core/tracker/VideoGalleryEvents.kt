/*
 * Defines the video gallery analytics events error, finish and play, and their payloads. Each
 * payload is a Moshi-serialized data class nested inside the class of its event.
 */
package com.ixtenix.felis.videogallery.core.tracker

import com.squareup.moshi.JsonClass
import event.AnalyticsEvent
import org.json.JSONObject

object VideoGalleryEvents {

    /** Analytics group of every video gallery event. */
    const val GROUP_ID = "video-gallery"

    /** The video [videoId] failed in the player state [playerState]; [data] is the ErrorData JSON. */
    class Error(playerState: String, videoId: String, sessionCount: Long, playlistId: String?, data: String) :
        AnalyticsEvent(
            groupId = GROUP_ID,
            eventId = "video-error",
            data = JSONObject()
                .put("playerState", playerState)
                .put("videoId", videoId)
                .put("sessionCount", sessionCount)
                .put("playlistId", playlistId ?: JSONObject.NULL)
                .put("payload", JSONObject(data))
                .toString()
        ) {

        /**
         * generateAdapter makes Moshi's codegen build this adapter at compile time instead of
         * using reflection.
         */
        @JsonClass(generateAdapter = true)
        internal data class ErrorData(
            val errorMessage: String
        )
    }

    /**
     * The video [videoId] of [length] s is done after [watchedSeconds] s, for [reason];
     * [data] is the FinishData JSON.
     */
    class Finish(
        watchedSeconds: Long,
        reason: String,
        videoId: String,
        sessionCount: Long,
        length: Long,
        milestoneReached: String,
        data: String
    ) : AnalyticsEvent(
        groupId = GROUP_ID,
        eventId = "video-finish",
        data = JSONObject()
            .put("watchedSeconds", watchedSeconds)
            .put("reason", reason)
            .put("videoId", videoId)
            .put("sessionCount", sessionCount)
            .put("length", length)
            .put("milestoneReached", milestoneReached)
            .put("payload", JSONObject(data))
            .toString()
    ) {

        @JsonClass(generateAdapter = true)
        internal data class FinishData(
            val preRolls: Long,
            val midRolls: Long,
            val postRoll: Long,
            val uniqueVideoSecondsPlayed: Long
        )
    }

    /** The video [videoId] was played 3 s after [trigger]; [data] is the PlayData JSON. */
    class Play(trigger: String, videoId: String, sessionCount: Long, playlistId: String, data: String) :
        AnalyticsEvent(
            groupId = GROUP_ID,
            eventId = "video-play",
            data = JSONObject()
                .put("trigger", trigger)
                .put("videoId", videoId)
                .put("sessionCount", sessionCount)
                .put("playlistId", playlistId)
                .put("payload", JSONObject(data))
                .toString()
        ) {

        @JsonClass(generateAdapter = true)
        internal data class PlayData(
            val previousVideoId: String
        )
    }
}
