/*
 * Converts RenderingControlData to and from a JSON object keyed by the short names uSO, sAL and
 * sCBA. fromJson reads the object in one pass and sends each recognised key to a boxed Boolean or
 * Int adapter, so every property can be null. toJson writes all three keys in a fixed order and
 * passes null values on to those adapters.
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class RenderingControlDataJsonAdapter(moshi: Moshi) : JsonAdapter<RenderingControlData>() {
    /**
     * selectName returns the position of a name in this table, so 0, 1 and 2 here must match the
     * branches in fromJson. Reordering the names without reordering the branches would swap
     * fields.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("uSO", "sAL", "sCBA")

    /**
     * Uses the boxed Boolean type so a JSON null is accepted; one instance serves both boolean
     * keys.
     */
    private val booleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "useStoreOverlay")

    private val integerAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "showCloseButtonAfter")

    override fun fromJson(reader: JsonReader): RenderingControlData {
        // All three start as null, so a key missing from the input leaves that property null in
        // the result.
        var useStoreOverlay: Boolean? = null
        var showAdLabel: Boolean? = null
        var showCloseButtonAfter: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> useStoreOverlay = booleanAdapter.fromJson(reader)
                1 -> showAdLabel = booleanAdapter.fromJson(reader)
                2 -> showCloseButtonAfter = integerAdapter.fromJson(reader)

                -1 -> { // Skip unknown properties
                    // For a name not in options, both the key and its whole value (even a nested
                    // object) are discarded, which keeps the reader on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return RenderingControlData(
            useStoreOverlay = useStoreOverlay,
            showAdLabel = showAdLabel,
            showCloseButtonAfter = showCloseButtonAfter,
        )
    }

    override fun toJson(writer: JsonWriter, value: RenderingControlData?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("uSO")
        booleanAdapter.toJson(writer, value.useStoreOverlay)
        writer.name("sAL")
        booleanAdapter.toJson(writer, value.showAdLabel)
        writer.name("sCBA")
        integerAdapter.toJson(writer, value.showCloseButtonAfter)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(RenderingControlData)"
}
