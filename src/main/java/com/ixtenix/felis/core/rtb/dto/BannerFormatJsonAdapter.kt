/*
 * Reads and writes BannerFormat as a JSON object with required integer keys w and h. fromJson
 * collects both into nullable locals, skips unknown keys, and then builds the object. A JSON null
 * for either key throws as soon as it is read, and a missing key throws at construction. One Int
 * adapter serves both fields.
 */
package com.ixtenix.felis.core.rtb.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BannerFormatJsonAdapter(moshi: Moshi) : JsonAdapter<BannerFormat>() {
    /**
     * selectName maps w to 0 and h to 1, matching the branches in fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("w", "h")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "width")

    override fun fromJson(reader: JsonReader): BannerFormat {
        // Null here means the key has not been seen yet; both locals must be non-null by the end
        // of the loop.
        var width: Int? = null
        var height: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 ->
                    width =
                        intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("width", "w", reader)
                1 ->
                    height =
                        intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("height", "h", reader)

                -1 -> { // Skip unknown properties
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Example: {"w":320} leaves height null, so construction throws missingProperty for height
        // and h. Width is checked first, so an empty object reports width.
        return BannerFormat(
            width =
            width
                ?: throw Util.missingProperty("width", "w", reader),
            height =
            height
                ?: throw Util.missingProperty("height", "h", reader),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: BannerFormat?,
    ) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("w")
        intAdapter.toJson(writer, value.width)
        writer.name("h")
        intAdapter.toJson(writer, value.height)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(BannerFormat)"
}
