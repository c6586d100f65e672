/*
 * Holds the four string settings for one ad unit and builds them from a string map whose values
 * may be absent or null.
 */
package com.ixtenix.inventory.navidad.adapters.mobvista.placments

import androidx.annotation.Keep

@Keep
data class MobvistaPlacementData(
    val unitId: String,
    val appId: String,
    val sign: String,
    val placement: String
)  {
    companion object {
        /**
         * Missing or null keys become empty strings, so this never throws; a map holding only
         * appId yields empty unitId, sign and placement.
         */
        fun fromMap(data: Map<String, String?>): MobvistaPlacementData {
            val appId = data["appId"] ?: ""

            // The map key placementId fills the placement property.
            val placementId = data["placementId"] ?: ""

            val unitId = data["unitId"] ?: ""

            val sign = data["sign"] ?: ""

            return MobvistaPlacementData(
                unitId = unitId,
                appId = appId,
                sign = sign,
                placement = placementId
            )
        }
    }
}
