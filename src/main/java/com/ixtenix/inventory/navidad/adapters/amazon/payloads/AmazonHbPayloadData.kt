/*
 * Reads a price threshold from a loosely typed map.
 */
package com.ixtenix.inventory.navidad.adapters.amazon.payloads

import androidx.annotation.Keep

@Keep
data class AmazonHbPayloadData(val priceThreshold: Double) {
    companion object {
        fun fromMap(map: Map<*, *>): AmazonHbPayloadData {
            val threshold =
                map["kvtT"]?.toString()?.toDoubleOrNull() ?: 0.0
            return AmazonHbPayloadData(threshold)
        }
    }
}
