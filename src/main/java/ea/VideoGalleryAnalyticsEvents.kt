package ea

import com.ixtenix.felis.videogallery.core.tracker.VideoGalleryEvents
import event.AnalyticsEvent
import org.json.JSONObject

/** A video gallery session starts: opened from [href] on [url], the [sessionCount]th session. */
class SessionStartEvent(href: String?, url: String, sessionCount: Long) : AnalyticsEvent(
    groupId = VideoGalleryEvents.GROUP_ID,
    eventId = "session-start",
    data = JSONObject()
        .put("href", href ?: JSONObject.NULL)
        .put("url", url)
        .put("sessionCount", sessionCount)
        .toString()
)

/** A session ends after [duration] ms, with its played and completed video counts. */
class SessionEndEvent(
    duration: Long,
    playedVideos: String,
    completedVideos: String,
    sessionCount: Long,
    secondsWatched: Long
) : AnalyticsEvent(
    groupId = VideoGalleryEvents.GROUP_ID,
    eventId = "session-end",
    data = JSONObject()
        .put("duration", duration)
        .put("playedVideos", playedVideos)
        .put("completedVideos", completedVideos)
        .put("sessionCount", sessionCount)
        .put("secondsWatched", secondsWatched)
        .toString()
)

/** The gallery moved from [previousScreen], shown [timeSpent] ms, to [currentScreen]. */
class ScreenChangeEvent(timeSpent: Long?, previousScreen: String?, currentScreen: String, sessionCount: Long) :
    AnalyticsEvent(
        groupId = VideoGalleryEvents.GROUP_ID,
        eventId = "screen-change",
        data = JSONObject()
            .put("timeSpent", timeSpent ?: JSONObject.NULL)
            .put("previousScreen", previousScreen ?: JSONObject.NULL)
            .put("currentScreen", currentScreen)
            .put("sessionCount", sessionCount)
            .toString()
    )

/** An ad of [adType] (PRE, MID, POST...) starts in the video [videoId]. */
class AdStartEvent(adType: String, videoId: String, sessionCount: Long, playlistId: String?) : AnalyticsEvent(
    groupId = VideoGalleryEvents.GROUP_ID,
    eventId = "ad-start",
    data = JSONObject()
        .put("adType", adType)
        .put("videoId", videoId)
        .put("sessionCount", sessionCount)
        .put("playlistId", playlistId ?: JSONObject.NULL)
        .toString()
)

/** An ad of [adType] that showed [duration] ms ends. */
class AdEndEvent(duration: Long, adType: String, videoId: String, sessionCount: Long, playlistId: String?) :
    AnalyticsEvent(
        groupId = VideoGalleryEvents.GROUP_ID,
        eventId = "ad-end",
        data = JSONObject()
            .put("duration", duration)
            .put("adType", adType)
            .put("videoId", videoId)
            .put("sessionCount", sessionCount)
            .put("playlistId", playlistId ?: JSONObject.NULL)
            .toString()
    )
