/*
 * Converts CrossPromoData to and from a JSON object that holds its one list under the key aUs. The
 * list elements are read and written by whichever adapter the Moshi instance supplies for
 * AdUnitData, so each element is subject to that adapter's rules.
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Types
import com.squareup.moshi.JsonReader

internal class CrossPromoDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CrossPromoData>() {
    private val options: JsonReader.Options = JsonReader.Options.of("aUs")

    private val nullableListOfAdUnitDataAdapter: JsonAdapter<List<AdUnitData>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, AdUnitData::class.java), emptySet(), "adUnits"
    )

    override fun fromJson(reader: JsonReader): CrossPromoData? {
        var adUnits: List<AdUnitData>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                // A null or absent aUs both leave adUnits null, and unknown keys are skipped, so
                // an empty object yields CrossPromoData(null).
                0 -> adUnits = nullableListOfAdUnitDataAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return CrossPromoData(adUnits)
    }

    override fun toJson(writer: JsonWriter, value_: CrossPromoData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("aUs")
        nullableListOfAdUnitDataAdapter.toJson(writer, value_.adUnits)
        writer.endObject()
    }

    /**
     * The capacity matches the built length: 21 + 14 + 1 = 36.
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("CrossPromoData").append(')')
    }
}
