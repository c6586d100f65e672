/*
 * Reads the TaurusX app and placement ids from a raw config map.
 */
package com.ixtenix.inventory.navidad.adapters.taurusx.data

import androidx.annotation.Keep

@Keep
internal data class PlacementData(
    val appId: String,
    val placementId: String
) {
    companion object {
        /**
         * A missing key becomes an empty string rather than null. A value that is present but not
         * a String throws ClassCastException.
         */
        fun fromMap(data: Map<String, Any>): PlacementData {
            return PlacementData(
                appId = data["appId"] as String? ?: "",
                placementId = data["placementId"] as String? ?: ""
            )
        }
    }
}
