package com.ixtenix.felis.videogallery.core.tracker

import androidx.lifecycle.Lifecycle

/**
 * Tracks a visit of the video gallery: the session from entering to leaving it, the screens shown,
 * the videos played and the ads shown in them.
 */
interface VideoGalleryTracker {

    /** Starts following [lifecycle] (timers pause while stopped) and closes a session saved earlier. */
    fun bindLifecycle(lifecycle: Lifecycle)

    fun onVideoLoaded(videoId: String, duration: Int, oldState: String)

    fun onVideoStarted(videoId: String)

    /** Position and duration in seconds. */
    fun onVideoProgress(duration: Double, currentPosition: Double)

    fun onVideoCompleted(videoId: String)

    fun onVideoPaused(videoId: String, oldState: String)

    fun onVideoError(videoId: String, playerStateTag: String?, error: String?)

    fun onAdStarted(adType: String, videoId: String)

    fun onAdEnded(videoId: String)

    /** A session starts: [href] is the page the gallery was opened from, [url] what was opened. */
    fun onGalleryEntered(href: String?, videoGallerySource: VideoGallerySource?, url: String)

    fun onGalleryExited()

    fun onScreenChanged(currentScreen: Screen)

    fun onVideoOpened(playlistId: String?, trigger: PlayTrigger?, screenName: String?)

    fun onAutoPlayChanged(autoPlay: Boolean)

    /** The gallery is opened in [source]: the session starts. */
    fun trackOpen(href: String?, source: VideoGallerySource, url: String) =
        onGalleryEntered(href, source, url)

    /**
     * The gallery is opened in another app ([target]); the session is not tied to a gallery source,
     * so it keeps running while this app is in the background.
     */
    fun trackOpen(href: String?, target: OpenTarget, url: String) = onGalleryEntered(href, null, url)

    /** A gallery screen opens; [input] (the playlist id of a playlist) is not part of the screen event. */
    fun onScreenOpen(screen: Screen, input: String? = null) = onScreenChanged(screen)

    /** The user is back from the gallery: the session ends. */
    fun trackClose() = onGalleryExited()

    /** Where the gallery plays its videos. YouTube sessions leave the app, so they are not paused. */
    enum class VideoGallerySource { Youtube, JwPlayer }

    /** Where a gallery opened outside the app is shown. */
    enum class OpenTarget { ExternalApp }

    /** What started the playback of a video; [value] is the name sent with the play event. */
    enum class PlayTrigger(val value: String) {
        PlayButton("play-button"),
        AutoPlayNext("auto-play-next"),
        MoreVideos("more-videos")
    }

    enum class Screen { Player, Playlist, ShowCase }
}
