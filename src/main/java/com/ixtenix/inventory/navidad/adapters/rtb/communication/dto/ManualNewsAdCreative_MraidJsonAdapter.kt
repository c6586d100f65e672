/*
 * Converts an Mraid wrapper to and from a JSON object whose html key carries the MRAID markup
 * string. That key is required and must not be null: a null value throws while it is being read,
 * and an absent key throws after endObject. Other keys are skipped without being read.
 */
package com.ixtenix.inventory.navidad.adapters.rtb.communication.dto

import com.ixtenix.inventory.navidad.adapters.rtb.communication.dto.ManualNewsAdCreative.Mraid
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ManualNewsAdCreative_MraidJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Mraid>() {
    private val options: JsonReader.Options = JsonReader.Options.of("html")

    private val adAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "ad")

    /**
     * 21 characters for the prefix, 26 for the type name and 1 for the parenthesis give the 48
     * reserved here.
     */
    override fun toString(): String = buildString(48) {
        append("GeneratedJsonAdapter(").append("ManualNewsAdCreative.Mraid").append(')')
    }

    override fun fromJson(reader: JsonReader): Mraid {
        var ad: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for html is rejected here, not treated as a missing key.
                0 -> ad = adAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ad", "html",
                    reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Reaching this with ad still null means html never appeared, so parsing fails instead of
        // building an Mraid.
        return Mraid(
            ad = ad ?: throw Util.missingProperty("ad", "html", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: Mraid?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("html")
        adAdapter.toJson(writer, value.ad)
        writer.endObject()
    }
}
