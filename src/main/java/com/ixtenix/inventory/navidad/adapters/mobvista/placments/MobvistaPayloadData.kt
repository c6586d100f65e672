/*
 * Holds a price threshold and an optional adaptive-banner switch, both parsed from an untyped map
 * by fromMap.
 */
package com.ixtenix.inventory.navidad.adapters.mobvista.placments

import androidx.annotation.Keep

@Keep
data class MobvistaPayloadData(
    val priceThreshold: Double,
    val disableAdaptiveBanners: Boolean? = false,
) {
    companion object {

        fun fromMap(data: Map<*, *>): MobvistaPayloadData {
            // Arguments are positional: "kvtT" falls back to 0.0 when not numeric, so "1.5" gives
            // 1.5; "dAB" accepts only exact "true" or "false", and anything else passes null,
            // overriding the false default.
            return MobvistaPayloadData(
                data["kvtT"].toString().toDoubleOrNull() ?: 0.0,
                data["dAB"].toString().toBooleanStrictOrNull()
            )
        }
    }
}
