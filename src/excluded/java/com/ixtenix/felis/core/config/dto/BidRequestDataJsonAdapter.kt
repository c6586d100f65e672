package com.ixtenix.felis.core.config.dto

import com.ixtenix.felis.core.rtb.dto.ImpressionData

import g10.d0_2
import g10.n0_2
import g10.q_2
import g10.s0_2
import g10.v_2
import g10.x_2

import h10.e_2

import mediation.AdUnitType
import mediation.MediatorQueryData

internal class BidRequestDataJsonAdapter(
    moshi: n0_2
) : q_2<BidRequestData>() {
    /**
     * imp is the wire key for impressions, while ext keeps its property name.
     */
    private val options: v_2 = v_2.a("imp", "ext")

    private val listOfImpressionDataAdapter: q_2<List<ImpressionData>> = moshi.b(
        s0_2.f(List::class.java, ImpressionData::class.java), emptySet(), "impressions"
    )

    /**
     * The nested type is built as one parameterized type: AdUnitType keys to maps of String to
     * MediatorQueryData.
     */
    private val mapOfAdUnitTypeMapOfStringMediatorQueryDataAdapter: q_2<Map<AdUnitType, Map<String, MediatorQueryData>>> = moshi.b(
        s0_2.f(
            Map::class.java,
            AdUnitType::class.java,
            s0_2.f(Map::class.java, String::class.java, MediatorQueryData::class.java)
        ),
        emptySet(), "ext"
    )

    override fun fromJson(reader: x_2): BidRequestData? {
        var impressions: List<ImpressionData>? = null
        var ext: Map<AdUnitType, Map<String, MediatorQueryData>>? = null

        reader.k()
        while (reader.p()) {
            when (reader.e0(options)) {
                -1 -> {
                    reader.i0()
                    reader.k0()
                }

                // An empty list or map is accepted. Only a null value or an absent key fails.
                0 -> impressions = listOfImpressionDataAdapter.fromJson(reader)
                    ?: throw e_2.l("impressions", "imp", reader)

                1 -> ext = mapOfAdUnitTypeMapOfStringMediatorQueryDataAdapter.fromJson(reader)
                    ?: throw e_2.l("ext", "ext", reader)
            }
        }
        // Absence checks wait until the object is closed, so key order in the JSON does not
        // matter.
        reader.n()
        return BidRequestData(
            impressions ?: throw e_2.f("impressions", "imp", reader),
            ext ?: throw e_2.f("ext", "ext", reader)
        )
    }

    override fun toJson(writer: d0_2, value_: BidRequestData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.k()
        writer.r("imp")
        listOfImpressionDataAdapter.toJson(writer, value_.impressions)
        writer.r("ext")
        mapOfAdUnitTypeMapOfStringMediatorQueryDataAdapter.toJson(writer, value_.ext)
        writer.o()
    }

    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("BidRequestData").append(')')
    }
}
