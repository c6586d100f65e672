/*
 * Converts the play payload of a video gallery event, whose single required field is the id of the
 * previous video, to and from JSON; other keys in the input are skipped.
 */
package com.ixtenix.felis.videogallery.core.tracker

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/** Written by hand in the form Moshi's codegen gives; found by name for @JsonClass(generateAdapter). */
internal class VideoGalleryEvents_Play_PlayDataJsonAdapter(moshi: Moshi) :
    JsonAdapter<VideoGalleryEvents.Play.PlayData>() {
    private val options: JsonReader.Options = JsonReader.Options.of("previousVideoId")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "previousVideoId")

    override fun toString(): String = "GeneratedJsonAdapter(VideoGalleryEvents.Play.PlayData)"

    override fun fromJson(reader: JsonReader): VideoGalleryEvents.Play.PlayData {
        var previousVideoId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null here is rejected at once rather than kept, so an explicit null and a
                // missing key both fail, with different messages.
                0 -> previousVideoId = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("previousVideoId", "previousVideoId", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Reached with a null id only when the key was absent, e.g. {"videoId":"a"}.
        return VideoGalleryEvents.Play.PlayData(
            previousVideoId ?: throw Util.missingProperty("previousVideoId", "previousVideoId", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: VideoGalleryEvents.Play.PlayData?) {
        // Writing refuses null; a nullSafe() wrapper writes JSON null instead.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("previousVideoId")
        stringAdapter.toJson(writer, value_.previousVideoId)
        writer.endObject()
    }
}
