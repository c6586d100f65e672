/*
 * Maps a Vast creative to and from a JSON object whose single key, video, carries the creative
 * string, and skips any other key. Both a null value and a missing key are errors. The first is
 * caught inside the loop, the second after the object ends.
 */
package com.ixtenix.felis.core.rtb.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class DspCreative_ManualNews_VastJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<DspCreative.ManualNews.Vast>() {
    private val options = JsonReader.Options.of("video")

    private val stringAdapter =
        moshi.adapter<String>(
            String::class.java,
            emptySet(),
            "creative"
        )

    override fun toString(): String =
        buildString(49) {
            append("GeneratedJsonAdapter(")
            append("DspCreative.ManualNews.Vast")
            append(')')
        }

    override fun fromJson(reader: JsonReader): DspCreative.ManualNews.Vast {
        var creative: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    creative = stringAdapter.fromJson(reader)
                    if (creative == null) {
                        throw Util.unexpectedNull("creative", "video", reader)
                    }
                }
            }
        }
        reader.endObject()
        // Here creative is null only when video never appeared, since a JSON null already threw
        // above.
        return DspCreative.ManualNews.Vast(
            creative ?: throw Util.missingProperty("creative", "video", reader)
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: DspCreative.ManualNews.Vast?,
    ) {
        // A null Vast is rejected, so optional values need a nullSafe wrapper of this adapter.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("video")
        stringAdapter.toJson(writer, value.creative)
        writer.endObject()
    }
}
