/*
 * Turns a raw payload map into the Smaato data-sharing flag.
 */
package com.ixtenix.inventory.navidad.adapters.smaato.payload

import androidx.annotation.Keep

@Keep
internal data class SmaatoPayloadData(
    val isDataSharingAllowed: Boolean
) {
    companion object {
        /**
         * A missing "aDS" key stringifies to "null" and so yields false. Only a value whose text
         * is "true", in any case, yields true.
         */
        fun fromMap(map: Map<String, Any>): SmaatoPayloadData {
            return SmaatoPayloadData(
                isDataSharingAllowed = map["aDS"].toString().toBoolean(),
            )
        }
    }
}
