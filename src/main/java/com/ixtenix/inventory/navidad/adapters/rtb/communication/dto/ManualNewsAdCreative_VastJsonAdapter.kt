package com.ixtenix.inventory.navidad.adapters.rtb.communication.dto

import com.ixtenix.inventory.navidad.adapters.rtb.communication.dto.ManualNewsAdCreative.Vast
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ManualNewsAdCreative_VastJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Vast>() {
    private val options: JsonReader.Options = JsonReader.Options.of("vast")

    private val adAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "ad")

    /**
     * The prefix, the 25-character type name and the closing parenthesis total exactly 47
     * characters.
     */
    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(").append("ManualNewsAdCreative.Vast").append(')')
    }

    /**
     * Reads the VAST markup from a JSON object keyed vast. A null value or a missing key throws
     * rather than producing an empty wrapper, and other names are skipped.
     */
    override fun fromJson(reader: JsonReader): Vast {
        var ad: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A vast key holding null fails immediately, naming both the property and its JSON
                // key.
                0 -> ad = adAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ad",
                    "vast", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // ad is still null only if the key never appeared, which throws after the object has been
        // closed.
        return Vast(
            ad = ad ?: throw Util.missingProperty("ad", "vast", reader)
        )
    }

    /**
     * Writes back an object with a vast key only, so any keys that fromJson skipped are dropped.
     */
    override fun toJson(writer: JsonWriter, value: Vast?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("vast")
        adAdapter.toJson(writer, value.ad)
        writer.endObject()
    }
}
