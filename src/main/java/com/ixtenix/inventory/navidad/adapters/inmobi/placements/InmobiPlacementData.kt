/*
 * Holds a numeric placement id and a key string parsed from an untyped map.
 */
package com.ixtenix.inventory.navidad.adapters.inmobi.placements

import androidx.annotation.Keep

@Keep
data class InmobiPlacementData(
    val placement: Long,
    val key: String,
) {
    companion object {

        fun fromMap(map: Map<*, *>): InmobiPlacementData {
            // Both entries must be Strings or absent: a non-numeric placement becomes 0, a missing
            // key becomes empty, and a non-String value throws ClassCastException.
            return InmobiPlacementData(
                placement = (map["placement"] as String?)?.toLongOrNull() ?: 0,
                key = (map["key"] as String?) ?: "",
            )
        }
    }
}
