package qd

import event.AnalyticsEvent
import org.json.JSONObject

/** The device clock was moved by [delta] ms. */
class TimeChangedEvent(val delta: Long) :
    AnalyticsEvent("time", "changed", JSONObject().put("delta", delta).toString())
