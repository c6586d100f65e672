/*
 * Parses the "kvtT" entry's text as a price threshold, falling back to 0.0 when the map, key or
 * number is missing.
 */
package com.ixtenix.inventory.navidad.adapters.vungle.data

import androidx.annotation.Keep

@Keep
internal data class VunglePayloadData(
    val priceThreshold: Double,
) {
    companion object {
        fun fromMap(data: Map<String, Any?>?) = VunglePayloadData(
            priceThreshold = data?.get("kvtT")?.toString()?.toDoubleOrNull() ?: 0.0
        )
    }
}
