/*
 * Reads three Chartboost identifiers from a loosely typed map, one string per key.
 */
package com.ixtenix.inventory.navidad.adapters.chartboost.placements

import androidx.annotation.Keep

@Keep
data class ChartboostPlacementData(
    val appId: String,
    val appSignature: String,
    val location: String
) {
    companion object {
        fun fromMap(data: Map<*, *>): ChartboostPlacementData {
            // Each missing key becomes an empty string, so absent fields raise no error here,
            // while non-String values throw on the cast.
            val appId = data["appId"] as String? ?: ""
            val appSignature = data["appSignature"] as String? ?: ""
            val location = data["location"] as String? ?: ""

            return ChartboostPlacementData(appId, appSignature, location)
        }
    }
}
