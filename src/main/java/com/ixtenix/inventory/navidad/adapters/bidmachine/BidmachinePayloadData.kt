/*
 * Holds a price threshold read from the "kvtT" map entry; a null map, missing key or non-numeric
 * value gives 0.0.
 */
package com.ixtenix.inventory.navidad.adapters.bidmachine

import androidx.annotation.Keep

@Keep
internal data class BidmachinePayloadData(
    val priceThreshold: Double,
) {
    companion object {
        fun fromMap(data: Map<String, Any?>?) = BidmachinePayloadData(
            priceThreshold = data?.get("kvtT")?.toString()?.toDoubleOrNull() ?: 0.0
        )
    }
}
