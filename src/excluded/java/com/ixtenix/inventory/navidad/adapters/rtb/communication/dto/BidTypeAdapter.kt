package com.ixtenix.inventory.navidad.adapters.rtb.communication.dto

import bidding.BidType
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class BidTypeAdapter {
    // Unknown values fall back to MRAID
    @FromJson
    fun fromJson(value: String): BidType = BidType.types.firstOrNull { it.type.equals(value, ignoreCase = true) } ?: BidType.MRAID

    /**
     * Writes name but fromJson matches type, so a value whose name differs from its type reads
     * back as MRAID.
     */
    @ToJson
    fun toJson(value: BidType): String = value.name
}
