/*
 * Holds a mutable data-sharing flag parsed from an untyped map.
 */
package com.ixtenix.inventory.navidad.adapters.inmobi.payload

import androidx.annotation.Keep

@Keep
data class InmobiPayloadData(
    var isDataSharingAllowed: Boolean
) {
    companion object {

        fun fromMap(map: Map<*, *>): InmobiPayloadData {
            // The "aDS" entry is stringified, so a Boolean true or the text "TRUE" both give true,
            // while null gives false.
            return InmobiPayloadData(
                isDataSharingAllowed = map["aDS"].toString().toBoolean(),
            )
        }
    }
}
