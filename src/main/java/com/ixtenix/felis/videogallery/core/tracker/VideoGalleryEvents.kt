/*
 * Defines the payloads for video gallery analytics events: error, finish and play. Each payload is
 * a Moshi-serialized data class nested inside a class named for its event.
 */
package com.ixtenix.felis.videogallery.core.tracker

import com.squareup.moshi.JsonClass

object VideoGalleryEvents {

    class Error {

        /**
         * generateAdapter makes Moshi's codegen build this adapter at compile time instead of
         * using reflection.
         */
        @JsonClass(generateAdapter = true)
        internal data class ErrorData(
            val errorMessage: String
        )
    }

    class Finish {

        @JsonClass(generateAdapter = true)
        internal data class FinishData(
            val preRolls: Long,
            val midRolls: Long,
            val postRoll: Long,
            val uniqueVideoSecondsPlayed: Long
        )
    }

    class Play {

        @JsonClass(generateAdapter = true)
        internal data class PlayData(
            val previousVideoId: String
        )
    }
}
