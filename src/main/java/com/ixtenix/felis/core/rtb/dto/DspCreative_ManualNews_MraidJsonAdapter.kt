/*
 * Maps an Mraid creative to and from a JSON object whose single key, html, carries the creative
 * string; unknown keys are skipped. The string is mandatory. A null under html throws during the
 * loop, and an object without html throws once it has been closed.
 */
package com.ixtenix.felis.core.rtb.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class DspCreative_ManualNews_MraidJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<DspCreative.ManualNews.Mraid>() {
    private val options = JsonReader.Options.of("html")

    private val stringAdapter =
        moshi.adapter<String>(
            String::class.java,
            emptySet(),
            "creative"
        )

    override fun toString(): String =
        buildString(50) {
            append("GeneratedJsonAdapter(")
            append("DspCreative.ManualNews.Mraid")
            append(')')
        }

    override fun fromJson(reader: JsonReader): DspCreative.ManualNews.Mraid {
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
                        throw Util.unexpectedNull("creative", "html", reader)
                    }
                }
            }
        }
        reader.endObject()
        // Only a missing html key reaches the elvis throw, because an explicit null was rejected
        // earlier.
        return DspCreative.ManualNews.Mraid(
            creative ?: throw Util.missingProperty("creative", "html", reader)
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: DspCreative.ManualNews.Mraid?,
    ) {
        // A null Mraid is rejected here; nullable fields need this adapter wrapped with nullSafe.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("html")
        stringAdapter.toJson(writer, value.creative)
        writer.endObject()
    }
}
