/*
 * Moshi adapter turning a JSON string into the BidRequestExtKey whose wireName matches exactly,
 * null otherwise, and back.
 */
package com.ixtenix.felis.core.rtb.util

import rtbdata.BidRequestExtKey

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

internal class BidRequestExtKeyAdapter {

    @FromJson
    fun fromJson(value: String) = BidRequestExtKey.entries.find { it.wireName == value }

    @ToJson
    fun toJson(value: BidRequestExtKey) = value.wireName

}
