/*
 * Reads and writes SliderAgeGateConfig as a JSON object with a single required key, tId. fromJson
 * scans every key, keeps tId and skips the rest, then fails if tId was null or never appeared.
 * toJson writes only tId.
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * JSON adapter for SliderAgeGateConfig that handles deserialization and serialization
 */
class SliderAgeGateConfigJsonAdapter(moshi: Moshi) : JsonAdapter<SliderAgeGateConfig>() {
    
    private val options: JsonReader.Options = JsonReader.Options.of("tId")
    /**
     * Even for the primitive Int type the delegate can return null on a JSON null, which is why
     * fromJson checks the result.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "typeId")

    override fun fromJson(reader: JsonReader): SliderAgeGateConfig {
        // The nullable local tells "not seen" apart from any real integer, 0 included.
        var typeId: Int? = null
        
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // If tId appears twice, the later value overwrites the earlier one.
                0 -> typeId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("typeId", "tId", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        
        // Example: {"x":1} skips x and leaves typeId null, so this throws missingProperty naming
        // both typeId and tId.
        if (typeId == null) {
            throw Util.missingProperty("typeId", "tId", reader)
        }
        
        return SliderAgeGateConfig(typeId = typeId)
    }

    override fun toJson(writer: JsonWriter, value: SliderAgeGateConfig?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("tId")
        intAdapter.toJson(writer, value.typeId)
        writer.endObject()
    }
    
    override fun toString(): String = "GeneratedJsonAdapter(SliderAgeGateConfig)"
}
