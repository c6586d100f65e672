/*
 * Converts O7AnalyticsEvent to and from JSON by hand. Writing emits every property except id in a
 * fixed order; reading first parses the object into a Map and then picks its values by name.
 * Because the map comes from Moshi's generic adapter, numbers arrive as Double and are narrowed
 * with toInt or toLong. id is never read, so parsed events carry the default 0. A JSON null gives
 * null in both directions.
 */
package com.ixtenix.felis.core.analytics.tracker.o7

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/** JSON of [O7AnalyticsEvent] under its property names (the local [O7AnalyticsEvent.id] left out). */
class O7AnalyticsEventJsonAdapter(moshi: Moshi) : JsonAdapter<O7AnalyticsEvent>() {
    /**
     * Moshi's generic Map adapter gives JSON numbers as Double, booleans as Boolean and strings as
     * String, which the casts in fromJson rely on.
     */
    private val mapAdapter = moshi.adapter(Map::class.java)

    /**
     * A null event is written as JSON null instead of throwing.
     */
    override fun toJson(writer: JsonWriter, value: O7AnalyticsEvent?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("groupId").value(value.groupId)
        writer.name("eventId").value(value.eventId)
        // value(Number?) writes null for a null Int; with serializeNulls off, the writer also
        // drops the name.
        writer.name("eventVersion").value(value.eventVersion)
        writer.name("hashKey").value(value.hashKey)
        writer.name("timeStamp").value(value.timeStamp)
        writer.name("dataHash").value(value.dataHash)
        writer.name("currentRowId").value(value.currentRowId)
        writer.name("customParam").value(value.customParam)
        writer.name("data").value(value.data)
        writer.name("projectId").value(value.projectId)
        writer.name("analyticsId").value(value.analyticsId)
        writer.name("appVersion").value(value.appVersion)
        writer.name("sessionId").value(value.sessionId)
        writer.name("flushPolicy").value(value.flushPolicy)
        // The Int fields are widened to Long to pick the long overload of value.
        writer.name("networkType").value(value.networkType.toLong())
        writer.name("apiLevel").value(value.apiLevel.toLong())
        writer.name("logAll").value(value.logAll)
        writer.name("extraFlag").value(value.extraFlag)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): O7AnalyticsEvent? {
        // A JSON null is consumed and returned as a null event.
        if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull()
        val map = mapAdapter.fromJson(reader) ?: return null
        // A field of another JSON type fails the cast with ClassCastException, not
        // JsonDataException; for example, "hashKey": 5 arrives as a Double.
        fun string(name: String) = map[name] as String?
        fun number(name: String) = map[name] as Number?
        fun required(name: String) = map[name] ?: throw JsonDataException("Required value '$name' missing at ${reader.path}")
        // A missing or null required field throws JsonDataException. Numbers are narrowed by
        // truncation: networkType 3.9 becomes 3, and timeStamp 1.7E12 becomes 1700000000000.
        return O7AnalyticsEvent(
            groupId = required("groupId") as String,
            eventId = required("eventId") as String,
            eventVersion = number("eventVersion")?.toInt(),
            hashKey = string("hashKey"),
            timeStamp = (required("timeStamp") as Number).toLong(),
            dataHash = string("dataHash"),
            currentRowId = number("currentRowId")?.toLong(),
            customParam = string("customParam"),
            data = string("data"),
            projectId = string("projectId"),
            analyticsId = string("analyticsId"),
            appVersion = required("appVersion") as String,
            sessionId = required("sessionId") as String,
            flushPolicy = number("flushPolicy")?.toInt(),
            networkType = (required("networkType") as Number).toInt(),
            apiLevel = (required("apiLevel") as Number).toInt(),
            logAll = required("logAll") as Boolean,
            extraFlag = required("extraFlag") as Boolean,
        )
    }

    /**
     * Returns a fixed label naming the adapter's type.
     */
    override fun toString(): String = "GeneratedJsonAdapter(O7AnalyticsEvent)"
}
