/*
 * Maps a GridButton to and from a JSON object whose only key, url, holds the imageUrl string;
 * other keys are skipped. The value is required. An explicit null fails at once with an
 * unexpected-null error, and a missing key fails with a missing-property error once the object is
 * closed.
 */
package com.ixtenix.felis.core.rtb.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class DspCreative_ManualNews_GridButtonJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<DspCreative.ManualNews.GridButton>() {
    private val options = JsonReader.Options.of("url")

    private val stringAdapter =
        moshi.adapter<String>(
            String::class.java,
            emptySet(),
            "imageUrl"
        )

    override fun toString(): String =
        buildString(55) {
            append("GeneratedJsonAdapter(")
            append("DspCreative.ManualNews.GridButton")
            append(')')
        }

    override fun fromJson(reader: JsonReader): DspCreative.ManualNews.GridButton {
        var imageUrl: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    imageUrl = stringAdapter.fromJson(reader)
                    if (imageUrl == null) {
                        throw Util.unexpectedNull("imageUrl", "url", reader)
                    }
                }
            }
        }
        reader.endObject()
        // imageUrl can still be null here only if url never appeared, since a null value already
        // threw inside the loop.
        return DspCreative.ManualNews.GridButton(
            imageUrl ?: throw Util.missingProperty("imageUrl", "url", reader)
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: DspCreative.ManualNews.GridButton?,
    ) {
        // Refuses null, so an optional GridButton has to be written through a null-safe wrapper of
        // this adapter.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("url")
        stringAdapter.toJson(writer, value.imageUrl)
        writer.endObject()
    }
}
