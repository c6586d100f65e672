/*
 * Builds a bidder map from a loosely typed map, keeping only entries under "bCs" whose key is a
 * String and whose value is already an RtbBidderPayload.
 */
package com.ixtenix.inventory.navidad.adapters.amazon.payloads

import androidx.annotation.Keep

import com.ixtenix.inventory.navidad.adapters.rtb.payloads.RtbBidderPayload

@Keep
data class AmazonPayloadData(
    val bidders: Map<String, RtbBidderPayload>
) {

    // Always reports live mode.
    val isTestMode: Boolean
        get() = false

    companion object {
        fun fromMap(map: Map<*, *>): AmazonPayloadData {
            // A missing or non-map "bCs" gives an empty bidder map, and mismatched entries are
            // dropped rather than rejected.
            val bidders = (map["bCs"] as? Map<*, *>)?.mapNotNull { (key, value) ->
                val bid = key as? String ?: return@mapNotNull null
                val bidderData = value as? RtbBidderPayload ?: return@mapNotNull null

                bid to bidderData
            }?.toMap() ?: emptyMap()

            return AmazonPayloadData(bidders)
        }
    }
}
