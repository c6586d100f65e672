/*
 * Builds placement settings from a string map. A missing appId or placement becomes an empty
 * string, and a missing or non-numeric "t" falls back to 8000 ms.
 */
package com.ixtenix.inventory.navidad.adapters.applifier.placements

import androidx.annotation.Keep

@Keep
data class ApplifierPlacementData(val appId: String, val placement: String, val initTimeoutMillis: Long) {
    companion object {
        private const val initTimeoutMillis = 8_000L

        fun fromMap(map: Map<String, String>): ApplifierPlacementData {
            return ApplifierPlacementData(
                    map["appId"] ?: "",
                    map["placement"] ?: "",
                    map["t"]?.toLongOrNull() ?: initTimeoutMillis)
        }
    }
}
