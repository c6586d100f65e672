/*
 * Wraps one data-sharing flag parsed from an untyped map.
 */
package com.ixtenix.inventory.navidad.adapters.fyber.payload

import androidx.annotation.Keep

@Keep
data class FyberPayloadData(
    val isDataSharingAllowed: Boolean = false
) {
    companion object {

        fun fromMap(map: Map<*, *>): FyberPayloadData {
            // Only "aDS" text equal to "true", ignoring case, gives true; a missing key
            // stringifies to "null" and reads as false.
            return FyberPayloadData(
                isDataSharingAllowed = map["aDS"].toString().toBoolean()
            )
        }
    }
}
