/*
 * Converts the finish payload of a video gallery event: four required long counters, read into a
 * slot array by key index and written back in the same order.
 */
package com.ixtenix.felis.videogallery.core.tracker

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/** Written by hand in the form Moshi's codegen gives; found by name for @JsonClass(generateAdapter). */
internal class VideoGalleryEvents_Finish_FinishDataJsonAdapter(moshi: Moshi) :
    JsonAdapter<VideoGalleryEvents.Finish.FinishData>() {
    /**
     * The order of these names is both the index selectName returns and the argument order of the
     * FinishData constructor in fromJson, so they must change together.
     */
    private val names = arrayOf("preRolls", "midRolls", "postRoll", "uniqueVideoSecondsPlayed")

    private val options: JsonReader.Options = JsonReader.Options.of(*names)

    /**
     * One long adapter serves all four fields.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "preRolls")

    override fun toString(): String = "GeneratedJsonAdapter(VideoGalleryEvents.Finish.FinishData)"

    override fun fromJson(reader: JsonReader): VideoGalleryEvents.Finish.FinishData {
        val values = arrayOfNulls<Long>(names.size)
        reader.beginObject()
        while (reader.hasNext()) {
            val index = reader.selectName(options)
            if (index == -1) {
                reader.skipName()
                reader.skipValue()
            } else {
                // A JSON null for any counter ends in a JsonDataException; a repeated key
                // overwrites its slot.
                values[index] = longAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(names[index], names[index], reader)
            }
        }
        reader.endObject()
        // A slot still null means its key never came: {"preRolls":1,"midRolls":0,"postRoll":1}
        // leaves slot 3 empty and fails on "uniqueVideoSecondsPlayed".
        fun value(i: Int) = values[i] ?: throw Util.missingProperty(names[i], names[i], reader)
        return VideoGalleryEvents.Finish.FinishData(value(0), value(1), value(2), value(3))
    }

    override fun toJson(writer: JsonWriter, value_: VideoGalleryEvents.Finish.FinishData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("preRolls")
        longAdapter.toJson(writer, value_.preRolls)
        writer.name("midRolls")
        longAdapter.toJson(writer, value_.midRolls)
        writer.name("postRoll")
        longAdapter.toJson(writer, value_.postRoll)
        writer.name("uniqueVideoSecondsPlayed")
        longAdapter.toJson(writer, value_.uniqueVideoSecondsPlayed)
        writer.endObject()
    }
}
