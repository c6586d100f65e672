package events

import event.AnalyticsEvent
import org.json.JSONObject

/**
 * The splash screen was started on top of a running task (or as a new document) and closed at
 * once: names the task's base and top activity.
 */
class ExternalActivityEvent(baseActivity: String?, topActivity: String?) :
    AnalyticsEvent(
        groupId = "app",
        eventId = "external-activity",
        data = JSONObject()
            .put("baseActivity", baseActivity ?: JSONObject.NULL)
            .put("topActivity", topActivity ?: JSONObject.NULL)
            .toString(),
    )
