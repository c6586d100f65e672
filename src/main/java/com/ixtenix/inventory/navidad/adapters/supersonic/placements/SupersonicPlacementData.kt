/*
 * Holds a placement's app and instance identifiers, built from a loosely typed map.
 */
package com.ixtenix.inventory.navidad.adapters.supersonic.placements

import androidx.annotation.Keep

@Keep
data class SupersonicPlacementData(
    val appId: String,
    val instanceId: String,
) {

    companion object {
        /**
         * A missing or null appId becomes an empty string and instanceId becomes "0", while a
         * non-string value throws ClassCastException.
         */
        fun fromMap(data: Map<String, Any?>): SupersonicPlacementData = SupersonicPlacementData(
            appId = data["appId"] as String? ?: "",
            instanceId = data["instanceId"] as String? ?: "0"
        )
    }
}
