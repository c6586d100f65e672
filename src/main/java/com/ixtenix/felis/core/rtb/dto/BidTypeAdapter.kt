/*
 * Supplies Moshi conversion methods for BidType: reading matches each entry's value ignoring case
 * and falls back to MRAID, while writing emits the constant name.
 */
package com.ixtenix.felis.core.rtb.dto

import bidding.BidType
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class BidTypeAdapter {
    // Unknown values fall back to MRAID
    @FromJson
    fun fromJson(value: String): BidType =
        BidType.entries.find { it.value.equals(value, ignoreCase = true) } ?: BidType.MRAID

    /**
     * Emits the enum constant name, whereas fromJson compares against each entry's value.
     */
    @ToJson
    fun toJson(value: BidType): String = value.name
}
