/*
 * Reads and writes AdUnitData as a JSON object with abbreviated keys, and the error calls tie each
 * key to its property, for example rLIS to retryLoadIntervalInSeconds. fromJson scans the keys
 * once and fills locals through adapters that are looked up from the Moshi instance when this
 * adapter is built. It then checks the three required values and calls the constructor. Nested
 * BidRequestData, the impression-type list and RenderingControlData are handled by whatever
 * adapters that Moshi instance supplies, and toJson emits the same six keys in the same order.
 */
package com.ixtenix.felis.core.config.dto

import com.ixtenix.felis.core.rtb.dto.RtbRequestImpressionTypes

import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Types
import com.squareup.moshi.JsonReader

import com.squareup.moshi.internal.Util

internal class AdUnitDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AdUnitData>() {
    /**
     * The position of each key in this list is the number that the when in fromJson switches on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("i", "rLIS", "rIS", "bR", "iTs", "rC")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    /**
     * This adapter is requested with the primitive int type, while refreshIntervalInSeconds uses
     * the boxed type so that it can be null.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "retryLoadIntervalInSeconds")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "refreshIntervalInSeconds")

    private val bidRequestAdapter: JsonAdapter<BidRequestData> = moshi.adapter(BidRequestData::class.java, emptySet(), "bidRequest")

    private val nullableListOfRtbRequestImpressionTypesAdapter: JsonAdapter<List<RtbRequestImpressionTypes>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, RtbRequestImpressionTypes::class.java),
        emptySet(),
        "impressionTypes"
    )

    private val nullableRenderingControlDataAdapter: JsonAdapter<RenderingControlData?> = moshi.adapter(
        RenderingControlData::class.java,
        emptySet(),
        "renderingControl"
    )

    /**
     * No constructor parameter has a default, so the primary constructor is always called and no
     * bit mask is tracked.
     */
    override fun fromJson(reader: JsonReader): AdUnitData? {
        var id: String? = null
        var retryLoadIntervalInSeconds: Int? = null
        var refreshIntervalInSeconds: Int? = null
        var bidRequest: BidRequestData? = null
        var impressionTypes: List<RtbRequestImpressionTypes>? = null
        var renderingControl: RenderingControlData? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                // id, retryLoadIntervalInSeconds and bidRequest reject an explicit null here. The
                // other three accept null, which leaves them the same as when the key is absent.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "i", reader)
                1 -> retryLoadIntervalInSeconds = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("retryLoadIntervalInSeconds", "rLIS", reader)

                2 -> refreshIntervalInSeconds = nullableIntAdapter.fromJson(reader)
                3 -> bidRequest = bidRequestAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("bidRequest", "bR", reader)

                4 -> impressionTypes = nullableListOfRtbRequestImpressionTypesAdapter.fromJson(reader)
                5 -> renderingControl = nullableRenderingControlDataAdapter.fromJson(reader)
            }
        }
        reader.endObject()

        // Missing required keys surface here. For example, an object with only i and rIS fails on
        // rLIS, because it is the first missing argument checked.
        return AdUnitData(
            id ?: throw Util.missingProperty("id", "i", reader),
            retryLoadIntervalInSeconds ?: throw Util.missingProperty("retryLoadIntervalInSeconds", "rLIS", reader),
            refreshIntervalInSeconds,
            bidRequest ?: throw Util.missingProperty("bidRequest", "bR", reader),
            impressionTypes,
            renderingControl
        )
    }

    override fun toJson(writer: JsonWriter, value_: AdUnitData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Null optional values still go through their nullable adapters rather than being skipped
        // by this code.
        writer.beginObject()
        writer.name("i")
        stringAdapter.toJson(writer, value_.id)
        writer.name("rLIS")
        intAdapter.toJson(writer, value_.retryLoadIntervalInSeconds)
        writer.name("rIS")
        nullableIntAdapter.toJson(writer, value_.refreshIntervalInSeconds)
        writer.name("bR")
        bidRequestAdapter.toJson(writer, value_.bidRequest)
        writer.name("iTs")
        nullableListOfRtbRequestImpressionTypesAdapter.toJson(writer, value_.impressionTypes)
        writer.name("rC")
        nullableRenderingControlDataAdapter.toJson(writer, value_.renderingControl)
        writer.endObject()
    }

    /**
     * Capacity 32 is 21 for the prefix with its parenthesis, 10 for AdUnitData and 1 for the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("AdUnitData").append(')')
    }
}
