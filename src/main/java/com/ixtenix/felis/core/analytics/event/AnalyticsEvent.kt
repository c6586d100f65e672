package com.ixtenix.felis.core.analytics.event

import org.json.JSONObject

/**
 * An analytics event given by its named fields: group [GID], event [EID] and the custom values,
 * which travel as the JSON data of the event (only the ones set). [scale] marks the event for
 * scaled (sampled) reporting; [sendToPuaOnly] keeps it to the user-acquisition tracker.
 */
open class AnalyticsEvent(
    GID: String,
    EID: String,
    customInt2: Long? = null,
    customStr3: String? = null,
    customDouble1: Long? = null,
    customDouble2: Long? = null,
    userProperty1: String? = null,
    val scale: Boolean = false,
    val sendToPuaOnly: Boolean = false,
) : event.AnalyticsEvent(
    GID,
    EID,
    JSONObject().apply {
        putOpt("customInt2", customInt2)
        putOpt("customStr3", customStr3)
        putOpt("customDouble1", customDouble1)
        putOpt("customDouble2", customDouble2)
        putOpt("userProperty1", userProperty1)
    }.toString(),
)
