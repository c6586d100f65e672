/*
 * Holds the app key and slot id read from a loosely typed map.
 */
package com.ixtenix.inventory.navidad.adapters.amazon.placements

import androidx.annotation.Keep

@Keep
data class AmazonPlacementData(
    var appKey: String,
    var apsSlotUuid: String
) {

    companion object {
        fun fromMap(map: Map<*, *>): AmazonPlacementData {
            // A missing key gives an empty string, but a present non-String value throws
            // ClassCastException on the cast.
            val appKey = map["appKey"] as String? ?: ""
            val apsSlotUuid = map["apsSlotUuid"] as String? ?: ""

            return AmazonPlacementData(appKey, apsSlotUuid)
        }
    }
}
