package yb

import com.ixtenix.felis.videogallery.core.tracker.VideoGalleryEvents
import event.AnalyticsEvent
import org.json.JSONObject

/** The video [videoId] started [duration] ms after it was opened (the wait for its ads). */
class AdRequestEvent(duration: Long, adType: String, videoId: String, sessionCount: Long, playlistId: String?) :
    AnalyticsEvent(
        groupId = VideoGalleryEvents.GROUP_ID,
        eventId = "ad-request",
        data = JSONObject()
            .put("duration", duration)
            .put("adType", adType)
            .put("videoId", videoId)
            .put("sessionCount", sessionCount)
            .put("playlistId", playlistId ?: JSONObject.NULL)
            .toString()
    )

/** The video [videoId] of [length] s was watched to its last seconds. */
class VideoMilestoneEvent(length: Long, videoId: String, sessionCount: Long, playlistId: String?) :
    AnalyticsEvent(
        groupId = VideoGalleryEvents.GROUP_ID,
        eventId = "video-milestone",
        data = JSONObject()
            .put("length", length)
            .put("videoId", videoId)
            .put("sessionCount", sessionCount)
            .put("playlistId", playlistId ?: JSONObject.NULL)
            .toString()
    )
