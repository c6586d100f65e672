package com.ixtenix.felis.core.config.dto

import com.ixtenix.felis.core.rtb.dto.RtbRequestImpressionTypes

import g10.d0_2
import g10.n0_2
import g10.q_2
import g10.s0_2
import g10.v_2
import g10.x_2

import h10.e_2

internal class AdUnitDataJsonAdapter(
    moshi: n0_2
) : q_2<AdUnitData>() {
    /**
     * These short keys are what appear in the JSON. Their order fixes the when indexes, and toJson
     * writes the same keys.
     */
    private val options: v_2 = v_2.a("i", "rLIS", "rIS", "bR", "iTs", "rC")

    private val stringAdapter: q_2<String> = moshi.b(String::class.java, emptySet(), "id")

    private val intAdapter: q_2<Int> = moshi.b(Int::class.javaPrimitiveType!!, emptySet(), "retryLoadIntervalInSeconds")

    private val nullableIntAdapter: q_2<Int?> = moshi.b(Int::class.javaObjectType, emptySet(), "refreshIntervalInSeconds")

    private val bidRequestAdapter: q_2<BidRequestData> = moshi.b(BidRequestData::class.java, emptySet(), "bidRequest")

    private val nullableListOfRtbRequestImpressionTypesAdapter: q_2<List<RtbRequestImpressionTypes>?> = moshi.b(
        s0_2.f(List::class.java, RtbRequestImpressionTypes::class.java),
        emptySet(),
        "impressionTypes"
    )

    private val nullableRenderingControlDataAdapter: q_2<RenderingControlData?> = moshi.b(
        RenderingControlData::class.java,
        emptySet(),
        "renderingControl"
    )

    /**
     * No field has a default, so the primary constructor is always used and no mask is kept.
     */
    override fun fromJson(reader: x_2): AdUnitData? {
        var id: String? = null
        var retryLoadIntervalInSeconds: Int? = null
        var refreshIntervalInSeconds: Int? = null
        var bidRequest: BidRequestData? = null
        var impressionTypes: List<RtbRequestImpressionTypes>? = null
        var renderingControl: RenderingControlData? = null

        reader.k()
        while (reader.p()) {
            when (reader.e0(options)) {
                -1 -> {
                    reader.i0()
                    reader.k0()
                }

                // Both the property name and its wire key are passed when a required value is
                // null, for example id and i.
                0 -> id = stringAdapter.fromJson(reader) ?: throw e_2.l("id", "i", reader)
                // A JSON null for rLIS throws rather than defaulting to zero.
                1 -> retryLoadIntervalInSeconds = intAdapter.fromJson(reader)
                    ?: throw e_2.l("retryLoadIntervalInSeconds", "rLIS", reader)

                // refreshIntervalInSeconds, impressionTypes and renderingControl may be null or
                // absent, and both cases leave them null.
                2 -> refreshIntervalInSeconds = nullableIntAdapter.fromJson(reader)
                3 -> bidRequest = bidRequestAdapter.fromJson(reader)
                    ?: throw e_2.l("bidRequest", "bR", reader)

                4 -> impressionTypes = nullableListOfRtbRequestImpressionTypesAdapter.fromJson(reader)
                5 -> renderingControl = nullableRenderingControlDataAdapter.fromJson(reader)
            }
        }
        reader.n()

        // Required values that never appeared in the object throw here, once the whole object has
        // been read.
        return AdUnitData(
            id ?: throw e_2.f("id", "i", reader),
            retryLoadIntervalInSeconds ?: throw e_2.f("retryLoadIntervalInSeconds", "rLIS", reader),
            refreshIntervalInSeconds,
            bidRequest ?: throw e_2.f("bidRequest", "bR", reader),
            impressionTypes,
            renderingControl
        )
    }

    /**
     * All six keys are written in options order, whatever their values.
     */
    override fun toJson(writer: d0_2, value_: AdUnitData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.k()
        writer.r("i")
        stringAdapter.toJson(writer, value_.id)
        writer.r("rLIS")
        intAdapter.toJson(writer, value_.retryLoadIntervalInSeconds)
        writer.r("rIS")
        nullableIntAdapter.toJson(writer, value_.refreshIntervalInSeconds)
        writer.r("bR")
        bidRequestAdapter.toJson(writer, value_.bidRequest)
        writer.r("iTs")
        nullableListOfRtbRequestImpressionTypesAdapter.toJson(writer, value_.impressionTypes)
        writer.r("rC")
        nullableRenderingControlDataAdapter.toJson(writer, value_.renderingControl)
        writer.o()
    }

    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("AdUnitData").append(')')
    }
}
