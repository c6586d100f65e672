/*
 * Converts the error payload of a video gallery event to and from JSON, with one required string,
 * "errorMessage". Reading fails with a JsonDataException when that key is absent or null, and
 * writing a null payload throws.
 */
package com.ixtenix.felis.videogallery.core.tracker

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/** Written by hand in the form Moshi's codegen gives; found by name for @JsonClass(generateAdapter). */
internal class VideoGalleryEvents_Error_ErrorDataJsonAdapter(moshi: Moshi) :
    JsonAdapter<VideoGalleryEvents.Error.ErrorData>() {
    private val options: JsonReader.Options = JsonReader.Options.of("errorMessage")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "errorMessage")

    override fun toString(): String = "GeneratedJsonAdapter(VideoGalleryEvents.Error.ErrorData)"

    override fun fromJson(reader: JsonReader): VideoGalleryEvents.Error.ErrorData {
        var errorMessage: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // The string adapter returns null for a JSON null, which becomes a
                // JsonDataException naming the property and the reader's path; a repeated key
                // keeps its last value.
                0 -> errorMessage = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("errorMessage", "errorMessage", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // errorMessage is still null here only when the key never appeared, e.g. {} or
        // {"message":"x"}, and then the read fails.
        return VideoGalleryEvents.Error.ErrorData(
            errorMessage ?: throw Util.missingProperty("errorMessage", "errorMessage", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: VideoGalleryEvents.Error.ErrorData?) {
        // Null payloads are left to a nullSafe() wrapper; this adapter only writes objects.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("errorMessage")
        stringAdapter.toJson(writer, value_.errorMessage)
        writer.endObject()
    }
}
