/*
 * Reads a numeric placement id from a raw map.
 */
package com.ixtenix.inventory.navidad.adapters.superawesome.placements

import androidx.annotation.Keep

@Keep
internal data class PlacementData(
    val id: Int
) {
    companion object {
        /**
         * A missing or non-numeric "id" string gives 0. A non-String value throws
         * ClassCastException.
         */
        fun fromMap(map: Map<String, Any>) = PlacementData(
            id = (map["id"] as String?)?.toIntOrNull() ?: 0
        )
    }
}
