package com.ixtenix.inventory.navidad.adapters.rtb.communication.dto

import bidding.BidType
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class BidTypeAdapter {
    // Unknown values fall back to MRAID
    @FromJson
    fun fromJson(value: String): BidType = BidType.entries.firstOrNull { it.value.equals(value, ignoreCase = true) } ?: BidType.MRAID

    /**
     * Writes name but fromJson matches value, so a value whose name differs from its value reads
     * back as MRAID.
     */
    @ToJson
    fun toJson(value: BidType): String = value.name
}
