/*
 * Moshi adapter mapping a JSON string to the RtbBidType whose wireName matches ignoring case; null
 * or unmatched input gives null.
 */
package com.ixtenix.felis.core.rtb.util

import rtbtypes.RtbBidType

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

internal class RtbBidTypeAdapter {

    @FromJson
    fun fromJson(value: String?) = RtbBidType.entries.find { it.wireName.equals(value, ignoreCase = true) }

    @ToJson
    fun toJson(value: RtbBidType?) = value?.wireName

}
