package com.ixtenix.felis.videogallery.core.tracker

/** Names of the reasons a video is reported finished, sent with the finish event. */
object VideoFinishReason {
    const val COMPLETED = 1
    const val GALLERY_EXITED = 2
    const val REPLACED = 3
    const val SCREEN_LEFT = 4

    @JvmStatic
    fun nameOf(reason: Int): String = when (reason) {
        COMPLETED -> "completed"
        GALLERY_EXITED -> "gallery-exited"
        REPLACED -> "replaced"
        SCREEN_LEFT -> "screen-left"
        else -> throw IllegalArgumentException("Unknown video finish reason $reason")
    }
}
