/*
 * Converts DspCreative.Default to and from a JSON object whose only key is html, passing the value
 * through a nullable String adapter from Moshi.
 */
package com.ixtenix.felis.core.rtb.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class DspCreative_DefaultJsonAdapter(moshi: Moshi) :
    JsonAdapter<DspCreative.Default>() {

    private val options: JsonReader.Options =
        JsonReader.Options.of("html")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "creative",
    )

    override fun fromJson(reader: JsonReader): DspCreative.Default {
        var creative: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives 0 for html and -1 for any other key; the unknown name and its value
            // are skipped so extra fields don't fail parsing.
            when (reader.selectName(options)) {
                0 -> creative = stringAdapter.fromJson(reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // overrideType is left at its null default, so decoded values report MRAID; a missing html
        // leaves creative null and ad empty.
        return DspCreative.Default(
            creative = creative,
        )
    }

    /**
     * A null value throws instead of writing JSON null; overrideType is never written.
     */
    override fun toJson(writer: JsonWriter, value: DspCreative.Default?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("html")
        stringAdapter.toJson(writer, value.creative)
        writer.endObject()
    }

    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("DspCreative.Default").append(')')
    }
}
