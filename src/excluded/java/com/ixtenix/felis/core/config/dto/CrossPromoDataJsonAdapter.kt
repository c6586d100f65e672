package com.ixtenix.felis.core.config.dto

import g10.d0_2
import g10.n0_2
import g10.q_2
import g10.s0_2
import g10.v_2
import g10.x_2

internal class CrossPromoDataJsonAdapter(
    moshi: n0_2
) : q_2<CrossPromoData>() {
    /**
     * aUs is the wire key for adUnits.
     */
    private val options: v_2 = v_2.a("aUs")

    private val nullableListOfAdUnitDataAdapter: q_2<List<AdUnitData>?> = moshi.b(
        s0_2.f(List::class.java, AdUnitData::class.java), emptySet(), "adUnits"
    )

    /**
     * Nothing is required here, so an empty object yields CrossPromoData(null).
     */
    override fun fromJson(reader: x_2): CrossPromoData? {
        var adUnits: List<AdUnitData>? = null

        reader.k()
        while (reader.p()) {
            when (reader.e0(options)) {
                -1 -> {
                    reader.i0()
                    reader.k0()
                }

                // Each element goes through the AdUnitData adapter, so an element missing i, rLIS
                // or bR throws out of this read.
                0 -> adUnits = nullableListOfAdUnitDataAdapter.fromJson(reader)
            }
        }
        reader.n()
        return CrossPromoData(adUnits)
    }

    override fun toJson(writer: d0_2, value_: CrossPromoData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.k()
        writer.r("aUs")
        nullableListOfAdUnitDataAdapter.toJson(writer, value_.adUnits)
        writer.o()
    }

    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("CrossPromoData").append(')')
    }
}
