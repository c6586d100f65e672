/*
 * Maps BidRequestData to and from a JSON object with the keys imp and ext. Both values are
 * required: fromJson throws on an explicit null while reading and on an absent key after the
 * object closes. The nested map adapter is requested with the full parameterized type of ext, so
 * Moshi supplies key and value handling for AdUnitType, String and MediatorQueryData.
 */
package com.ixtenix.felis.core.config.dto

import com.ixtenix.felis.core.rtb.dto.ImpressionData

import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Types
import com.squareup.moshi.JsonReader

import com.squareup.moshi.internal.Util

import mediation.AdUnitType
import mediation.MediatorQueryData

internal class BidRequestDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BidRequestData>() {
    private val options: JsonReader.Options = JsonReader.Options.of("imp", "ext")

    private val listOfImpressionDataAdapter: JsonAdapter<List<ImpressionData>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, ImpressionData::class.java), emptySet(), "impressions"
    )

    /**
     * The outer map's values are themselves maps, so the inner parameterized type is built first
     * and passed as the value argument.
     */
    private val mapOfAdUnitTypeMapOfStringMediatorQueryDataAdapter: JsonAdapter<Map<AdUnitType, Map<String, MediatorQueryData>>> = moshi.adapter(
        Types.newParameterizedType(
            Map::class.java,
            AdUnitType::class.java,
            Types.newParameterizedType(Map::class.java, String::class.java, MediatorQueryData::class.java)
        ),
        emptySet(), "ext"
    )

    override fun fromJson(reader: JsonReader): BidRequestData? {
        var impressions: List<ImpressionData>? = null
        var ext: Map<AdUnitType, Map<String, MediatorQueryData>>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys are skipped, and a repeated imp or ext replaces the earlier value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> impressions = listOfImpressionDataAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("impressions", "imp", reader)

                1 -> ext = mapOfAdUnitTypeMapOfStringMediatorQueryDataAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("ext", "ext", reader)
            }
        }
        reader.endObject()
        // For example, {"imp": []} reads an empty list for impressions but then throws
        // missingProperty for ext.
        return BidRequestData(
            impressions ?: throw Util.missingProperty("impressions", "imp", reader),
            ext ?: throw Util.missingProperty("ext", "ext", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: BidRequestData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("imp")
        listOfImpressionDataAdapter.toJson(writer, value_.impressions)
        writer.name("ext")
        mapOfAdUnitTypeMapOfStringMediatorQueryDataAdapter.toJson(writer, value_.ext)
        writer.endObject()
    }

    /**
     * Capacity 36 covers the 21-character prefix, 14 for BidRequestData and the closing
     * parenthesis.
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("BidRequestData").append(')')
    }
}
