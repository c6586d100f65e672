/*
 * Converts Geo, whose only field is country, to and from JSON. fromJson ignores unknown names,
 * rejects a JSON null for country, and requires country to have been seen once the object ends.
 * toJson writes the single field.
 */
package com.ixtenix.felis.core.rtb.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RtbBodyData_ClientDevice_GeoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RtbBodyData.ClientDevice.Geo>() {

    private val options: JsonReader.Options = JsonReader.Options.of("country")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "country")

    override fun fromJson(reader: JsonReader): RtbBodyData.ClientDevice.Geo {
        reader.beginObject()
        var country: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> { // json field doesn't exist in json object
                    // The unmatched name has to be consumed before its value can be skipped.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A repeated country key overwrites the earlier value, because the loop keeps
                    // reading until the object ends.
                    country = stringAdapter.fromJson(reader)
                    if (country == null) {
                        throw Util.unexpectedNull("country", "country", reader)
                    }
                }
            }
        }
        reader.endObject()
        // Absence is detected only here, after endObject, so an input like {} fails with
        // missingProperty for country.
        return RtbBodyData.ClientDevice.Geo(country ?: throw Util.missingProperty("country",
            "country", reader))
    }

    override fun toJson(writer: JsonWriter, value: RtbBodyData.ClientDevice.Geo?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("country")
        stringAdapter.toJson(writer, value.country)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(RtbBodyData.ClientDevice.Geo)"
    }
}
