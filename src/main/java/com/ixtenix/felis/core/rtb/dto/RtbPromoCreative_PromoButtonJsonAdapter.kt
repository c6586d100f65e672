/*
 * Reads and writes PromoButton as a JSON object with the keys url, actionUrl, imptrackers and
 * clicktrackers. fromJson walks the object once, matches each key against the options table and
 * stores the value in a local. Once the object closes, every local must be set or construction
 * fails. toJson writes the same four keys in a fixed order. The delegate adapters are built once
 * per instance from the Moshi passed in.
 */
package com.ixtenix.felis.core.rtb.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class RtbPromoCreative_PromoButtonJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RtbPromoCreative.PromoButton>() {
    /**
     * Order matters: selectName returns the index of the matched key in this table, and the when
     * branches in fromJson depend on that index.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("url", "actionUrl", "imptrackers",
        "clicktrackers")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "imageUrl")

    /**
     * Also used for clickTrackers, since both properties are List<String>.
     */
    private val impressionTrackersAdapter: JsonAdapter<List<String>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
        "impressionTrackers")

    override fun toString(): String = buildString(50) {
            append("GeneratedJsonAdapter(").append("RtbPromoCreative.PromoButton").append(')') }

    override fun fromJson(reader: JsonReader): RtbPromoCreative.PromoButton {
        var imageUrl: String? = null
        var actionUrl: String? = null
        var impressionTrackers: List<String>? = null
        var clickTrackers: List<String>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null throws at once, and a repeated key overwrites the earlier value.
                0 -> imageUrl = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("imageUrl", "url", reader)
                1 -> actionUrl = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("actionUrl", "actionUrl", reader)
                2 -> impressionTrackers = impressionTrackersAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("impressionTrackers", "imptrackers", reader)
                3 -> clickTrackers = impressionTrackersAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("clickTrackers", "clicktrackers", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue also discards nested objects or arrays, so unknown keys of any
                    // shape are tolerated.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Each absent key throws with both the property name and the JSON name. For example, an
        // object lacking clicktrackers fails here even if the other three keys were read.
        return RtbPromoCreative.PromoButton(
            imageUrl = imageUrl ?: throw Util.missingProperty("imageUrl", "url", reader),
            actionUrl = actionUrl ?: throw Util.missingProperty("actionUrl", "actionUrl", reader),
            impressionTrackers = impressionTrackers ?: throw
                    Util.missingProperty("impressionTrackers", "imptrackers", reader),
            clickTrackers = clickTrackers ?: throw
                    Util.missingProperty("clickTrackers", "clicktrackers", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: RtbPromoCreative.PromoButton?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("url")
        stringAdapter.toJson(writer, value_.imageUrl)
        writer.name("actionUrl")
        stringAdapter.toJson(writer, value_.actionUrl)
        writer.name("imptrackers")
        impressionTrackersAdapter.toJson(writer, value_.impressionTrackers)
        writer.name("clicktrackers")
        impressionTrackersAdapter.toJson(writer, value_.clickTrackers)
        writer.endObject()
    }
}
