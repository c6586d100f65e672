/*
 * Converts a GridButton to and from a JSON object holding one required url string. Reading is
 * strict in two ways: an explicit null for url fails at once, and an object with no url fails once
 * the object is closed. Any other keys are skipped.
 */
package com.ixtenix.inventory.navidad.adapters.rtb.communication.dto

import com.ixtenix.inventory.navidad.adapters.rtb.communication.dto.ManualNewsAdCreative.GridButton
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ManualNewsAdCreative_GridButtonJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<GridButton>() {
    /**
     * The single option gives index 0 for url; every other name yields -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("url")

    private val imageUrlAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "imageUrl")

    /**
     * The capacity of 53 equals the length of the finished text, so the builder never grows.
     */
    override fun toString(): String = buildString(53) {
        append("GeneratedJsonAdapter(").append("ManualNewsAdCreative.GridButton").append(')')
    }

    override fun fromJson(reader: JsonReader): GridButton {
        var imageUrl: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A present but null url throws here, before any later keys are read.
                0 -> imageUrl = imageUrlAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "imageUrl", "url", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // imageUrl stays null only when url never appeared, and that case throws a
        // missing-property error.
        return GridButton(
            imageUrl = imageUrl ?: throw Util.missingProperty("imageUrl", "url", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: GridButton?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("url")
        imageUrlAdapter.toJson(writer, value.imageUrl)
        writer.endObject()
    }
}
