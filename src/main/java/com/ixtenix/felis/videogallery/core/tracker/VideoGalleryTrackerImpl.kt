/*
 * Tracks analytics for a video gallery session by turning gallery, screen, player and ad callbacks
 * into analytics events. Mutable Session, Screen, Video and Ads objects hold the running counters
 * and timers. A session begins in onGalleryEntered and ends in onGalleryExited. In between, onStop
 * saves the objects to storage and onStart restarts their timers. bindLifecycle reloads any saved
 * state and closes it as a finished session. reportVideoFinish emits at most one finish event per
 * Video, and a new Video replaces the old one only after that report.
 */
package com.ixtenix.felis.videogallery.core.tracker

import LogMarkers
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.ixtenix.felis.videogallery.core.tracker.model.Ads
import com.ixtenix.felis.videogallery.core.tracker.model.Screen
import com.ixtenix.felis.videogallery.core.tracker.model.Session
import com.ixtenix.felis.videogallery.core.tracker.model.Video
import ea.AdEndEvent
import ea.AdStartEvent
import ea.ScreenChangeEvent
import ea.SessionEndEvent
import ea.SessionStartEvent
import gf.KeyValueStorage
import json.JsonParser
import logging.Logger2
import tracker.AnalyticsTracker
import yb.AdRequestEvent
import yb.VideoMilestoneEvent
import java.net.URI

class VideoGalleryTrackerImpl(
    private val analytics: AnalyticsTracker,
    private val jsonParser: JsonParser,
    private val storage: KeyValueStorage
) : VideoGalleryTracker, DefaultLifecycleObserver {

    /**
     * Stays null outside a session; while null, onStart and onStop do nothing, and the Youtube
     * source is skipped there as well.
     */
    private var source: VideoGalleryTracker.VideoGallerySource? = null

    /**
     * Session number attached to every event; it is one more than the count stored at gallery
     * entry and is written back on stop and exit.
     */
    private var sessionCount = 0L

    private var session: Session? = null

    private var screen: Screen? = null

    private var video: Video? = null

    /**
     * Id of the video replaced by the last onVideoOpened, sent in the next play event's data.
     */
    private var previousVideoId: String? = null

    private var ads: Ads? = null

    /**
     * Set when playback starts and cleared on the next onStart; while set, onStop leaves the ad
     * timer alone, because onVideoStarted already stopped it.
     */
    private var started: Boolean = false

    /**
     * Trigger value sent with the play event; it is kept until onVideoOpened passes a non-null
     * trigger or autoplay changes.
     */
    private var playTrigger = VideoGalleryTracker.PlayTrigger.PlayButton


    override fun onCreate(owner: LifecycleOwner) {}

    override fun onResume(owner: LifecycleOwner) {}

    override fun bindLifecycle(lifecycle: Lifecycle) {
        lifecycle.addObserver(this)
        // Restore the state saved when the app was stopped
        sessionCount = storage.load<Long>(1) ?: 0L
        session = storage.load(2)
        video = storage.load(3)
        ads = storage.load(4)
        screen = storage.load(5)

        // A restored session is closed right away
        onGalleryExited()
    }

    override fun onStop(owner: LifecycleOwner) {
        source?.let {
            if (it == VideoGalleryTracker.VideoGallerySource.Youtube) {
                return
            }

            // A video that has started already had its ad timer stopped in onVideoStarted.
            if (started.not()) {
                ads?.stop()
            }
            screen?.stop()
            session?.stop()

            storage.saveSessionCount(sessionCount)
            storage.saveSession(session)
            storage.saveVideo(video)
            storage.saveAds(ads)
            storage.saveScreen(screen)
        }
    }

    override fun onStart(owner: LifecycleOwner) {
        source?.let {
            if (it == VideoGalleryTracker.VideoGallerySource.Youtube) {
                return
            }

            // Timers resume in reverse of the stop order; the started flag is reset so the next
            // stop treats ads as active again.
            session?.start()
            screen?.start()
            ads?.start()

            if (started) {
                started = false
            }
        }
    }

    override fun onPause(owner: LifecycleOwner) {}

    override fun onDestroy(owner: LifecycleOwner) {}

    override fun onVideoLoaded(videoId: String, duration: Int, oldState: String) {
        video?.apply {
            // Length is only replaced when the id changes, so reloading the same video keeps its
            // counters.
            if (this.videoId != videoId) {
                this.videoId = videoId
                length = duration.toLong()
            }
            isPlaying = true
        }
    }

    override fun onVideoStarted(videoId: String) {
        started = true

        ads?.apply {
            // Stopping first fixes the ad duration reported in the request event.
            stop()

            analytics.logEvent(
                AdRequestEvent(
                    duration, type.orEmpty(), videoId, sessionCount,
                    video?.playlistId
                )
            )
        }
    }

    override fun onVideoProgress(duration: Double, currentPosition: Double) {
        video?.apply {
            // A paused video or an unknown duration of 0.0 counts nothing.
            if (isPlaying.not() || duration == 0.0) {
                return
            }

            val videoPosition = currentPosition.toLong()
            val videoDuration = duration.toLong()

            // A second is counted whenever the whole-second position changes. For example,
            // positions 1.2, 1.8 and 2.1 count seconds 1 and 2, a seek counts as one second, and
            // position 0 is never counted.
            val movedSecond = lastPosition != videoPosition

            if (movedSecond && videoPosition != 0L) {
                lastPosition = videoPosition
                watchedSeconds++
                watchedPositions?.add(videoPosition.toInt())

                // If secondsWatched were null this would write 0; a null session skips the
                // assignment.
                session?.secondsWatched = session?.secondsWatched?.inc() ?: 0L
            }

            // A play is reported once 3 seconds have been watched
            if (playReported.not() && watchedSeconds.toInt() >= 3) {
                analytics.logEvent(
                    VideoGalleryEvents.Play(
                        playTrigger.value, videoId.orEmpty(), sessionCount,
                        playlistId.orEmpty(),
                        jsonParser.toJson(
                            VideoGalleryEvents.Play.PlayData::class.java,
                            VideoGalleryEvents.Play.PlayData(
                                previousVideoId.orEmpty()
                            )
                        )
                    )
                )
                playReported = true
                session?.playedVideoIds?.add(videoId.orEmpty())
            }

            // The milestone is reported within 10 seconds of the end
            if (milestoneReported.not() && watchedSeconds >= videoDuration - 10L) {
                analytics.logEvent(
                    VideoMilestoneEvent(
                        length,
                        videoId.toString(),
                        sessionCount,
                        playlistId
                    )
                )
                milestoneReported = true

                session?.let {
                    it.completedVideoCount = it.completedVideoCount.inc()
                }
            }
        }
    }

    override fun onVideoCompleted(videoId: String) {
        Logger2.get().debug(LogMarkers.VIDEO_GALLERY, "Video completed: '$videoId'")
        // Reason code 1 marks a natural completion; nothing is emitted unless a play was reported.
        reportVideoFinish(1)
    }

    override fun onVideoPaused(videoId: String, oldState: String) {
        video?.isPlaying = false
    }

    override fun onVideoError(videoId: String, playerStateTag: String?, error: String?) {
        // A null tag or error is sent as the text "null", because toString is called on the
        // nullable values.
        analytics.logEvent(
            VideoGalleryEvents.Error(
                playerStateTag.toString(), videoId, sessionCount, video?.playlistId, jsonParser.toJson(
                    VideoGalleryEvents.Error.ErrorData::class.java,
                    VideoGalleryEvents.Error.ErrorData(error.toString())
                )
            )
        )
    }

    override fun onAdStarted(adType: String, videoId: String) {
        ads?.apply {
            // Each ad restarts its own duration, so the ad events carry only the latest ad's time.
            duration = 0L
            start()

            type = adType

            // Mid-rolls are counted, while pre- and post-rolls are only flagged; these feed the
            // finish event's data.
            when (adType) {
                "MID" -> midRollCount++
                "PRE" -> hasPreRoll = true
                "POST" -> hasPostRoll = true
            }
        }

        // This is logged even when no Ads object exists, for example outside the player URL.
        analytics.logEvent(AdStartEvent(adType, videoId, sessionCount, video?.playlistId))
    }

    override fun onAdEnded(videoId: String) {
        ads?.apply {
            stop()
            analytics.logEvent(
                AdEndEvent(
                    duration, type.orEmpty(),
                    videoId,
                    sessionCount, video?.playlistId
                )
            )
        }
    }

    override fun onGalleryEntered(
        href: String?,
        videoGallerySource: VideoGalleryTracker.VideoGallerySource?,
        url: String
    ) {
        Logger2.get().debug(
            LogMarkers.VIDEO_GALLERY,
            "Video gallery entered, source: '$href', type: '$videoGallerySource', url: '$url'"
        )
        source = videoGallerySource
        // The count is read from storage rather than from the field, so the stored value decides
        // the number.
        sessionCount = (storage.load<Long>(1) ?: 0L) + 1L
        analytics.logEvent(SessionStartEvent(href, url, sessionCount))
        session = Session(href, url)

        // Only player URLs get Video and Ads objects; otherwise progress and ad callbacks find
        // null and do nothing.
        if (url.startsWith("o7internal://videogallery/jw/player").not()) {
            return
        }

        // For a path "/jw/player/a/b", the split gives five parts and playlist "a"; with four
        // parts, no playlist is set. Any other size keeps the previous objects.
        val pathParts = URI(url).path.split("/")
        when (pathParts.size) {
            4 -> {
                video = Video()
                ads = Ads()
            }

            5 -> {
                video = Video(playlistId = pathParts[3])
                ads = Ads()
            }
        }
    }

    override fun onGalleryExited() {
        // Repeated exits do nothing once the session has been cleared.
        if (session == null) return
        Logger2.get().debug(
            LogMarkers.VIDEO_GALLERY,
            "Video gallery exited"
        )

        // Timers are stopped before their durations are read for the end event.
        ads?.stop()
        screen?.stop()
        session?.stop()

        if (screen?.currentScreen == VideoGalleryTracker.Screen.Player) {
            // Reason code 2: the session ended while on the player screen.
            reportVideoFinish(2)
        }

        analytics.logEvent(
            SessionEndEvent(
                session?.duration ?: 0L,
                session?.playedVideoIds?.size.toString(),
                session?.completedVideoCount.toString(),
                sessionCount,
                session?.secondsWatched ?: 0L
            )
        )

        // The session count key is kept so the next session number continues from it.
        storage.preferences.edit().apply {
            remove(KeyValueStorage.KEY_SESSION)
            remove(KeyValueStorage.KEY_VIDEO)
            remove(KeyValueStorage.KEY_ADS)
            remove(KeyValueStorage.KEY_SCREEN)

            apply()
        }

        storage.saveSessionCount(sessionCount)

        session = null
        screen = null
        video = null
        ads = null
        source = null
    }

    override fun onScreenChanged(currentScreen: VideoGalleryTracker.Screen) {
        // The old screen's timer is stopped before its duration is read as the time spent.
        screen?.stop()

        val previousScreen = screen?.currentScreen
        val timeSpent = screen?.duration

        if (previousScreen == VideoGalleryTracker.Screen.Player) {
            // Reason code 4: the player screen was left; marking the video not playing stops later
            // progress counting.
            reportVideoFinish(4)
            video?.isPlaying = false
        }

        analytics.logEvent(
            ScreenChangeEvent(
                timeSpent,
                previousScreen?.name,
                currentScreen.name,
                sessionCount
            )
        )
        // The new Screen keeps the previous one for its own tracking, and its timer presumably
        // starts in the constructor.
        screen = Screen(currentScreen, previousScreen)
    }

    override fun onVideoOpened(playlistId: String?, trigger: VideoGalleryTracker.PlayTrigger?, screenName: String?) {
        // The current video must be finished before it is replaced, or its finish event would be
        // lost; the ad counts are also read before the reset.
        reportVideoFinish(3)
        previousVideoId = video?.videoId
        video = Video(playlistId = playlistId, screenName = screenName)
        ads = Ads()

        trigger?.let { playTrigger = it }
    }

    override fun onAutoPlayChanged(autoPlay: Boolean) {
        playTrigger = if (autoPlay) {
            VideoGalleryTracker.PlayTrigger.AutoPlayNext
        } else {
            VideoGalleryTracker.PlayTrigger.MoreVideos
        }

        // Reason code 3 reports the current video as finished when autoplay switches.
        reportVideoFinish(3)
    }

    /**
     * Reports the finish of the current video once; [state] is the finish reason code,
     * turned into its name by [VideoFinishReason.nameOf].
     */
    private fun reportVideoFinish(state: Int) {
        // Nothing is reported before the play event has fired, or a second time for the same
        // Video.
        val currentVideo = video ?: return

        if (currentVideo.playReported.not() || currentVideo.finishReported) {
            return
        }

        analytics.logEvent(
            VideoGalleryEvents.Finish(
                currentVideo.watchedSeconds,
                VideoFinishReason.nameOf(state),
                currentVideo.videoId.orEmpty(),
                sessionCount,
                currentVideo.length,
                currentVideo.milestoneReported.toString(),
                jsonParser.toJson(
                    VideoGalleryEvents.Finish.FinishData::class.java,
                    VideoGalleryEvents.Finish.FinishData(
                        if (ads?.hasPreRoll == true) 1L else 0L,
                        ads?.midRollCount ?: 0L,
                        if (ads?.hasPostRoll == true) 1L else 0L,
                        currentVideo.watchedPositions.size.toLong()
                    )
                )
            )
        )

        // Marking after logging keeps later calls with any reason from reporting again.
        currentVideo.finishReported = true
    }

}
