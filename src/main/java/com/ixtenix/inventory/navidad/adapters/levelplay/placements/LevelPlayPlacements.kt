/*
 * Holds the app and instance ids of a LevelPlay placement, read from a loosely typed map.
 */
package com.ixtenix.inventory.navidad.adapters.levelplay.placements

import androidx.annotation.Keep

@Keep
data class LevelPlayPlacements(
    val appId: String,
    val instanceId: String,
) {
    companion object {
        /**
         * A missing key falls back to "" for appId and "0" for instanceId; a value that is present
         * but not a String makes the cast throw ClassCastException.
         */
        fun fromMap(data: Map<String, Any>): LevelPlayPlacements =
            LevelPlayPlacements(
                appId = data["appId"] as String? ?: "",
                instanceId = data["instanceId"] as String? ?: "0",
            )
    }
}
