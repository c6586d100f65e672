/*
 * Reads the Vungle app id and placement from a raw config map.
 */
package com.ixtenix.inventory.navidad.adapters.vungle.data

import androidx.annotation.Keep

@Keep
internal data class VunglePlacementData(
    val appId: String,
    val placement: String
) {
    companion object {
        /**
         * Absent keys default to empty strings. A present non-String value throws
         * ClassCastException, because the cast only allows String or null.
         */
        fun fromMap(data: Map<String, Any>): VunglePlacementData {
            return VunglePlacementData(
                appId = data["appId"] as String? ?: "",
                placement = data["placement"] as String? ?: ""
            )
        }
    }
}
