/*
 * Reads the "aDS" entry as a flag: only the text "true", in any letter case, gives true, and a
 * missing key gives false.
 */
package com.ixtenix.inventory.navidad.adapters.mytarget.payload

import androidx.annotation.Keep

@Keep
internal data class MytargetPayloadData(
    val isDataSharingAllowed: Boolean
) {
    companion object {
        fun fromMap(map: Map<String, Any>): MytargetPayloadData =
            MytargetPayloadData(
                isDataSharingAllowed = map["aDS"].toString().toBoolean(),
            )
    }
}
