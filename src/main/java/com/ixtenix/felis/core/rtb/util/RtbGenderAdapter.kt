/*
 * Moshi adapter mapping a JSON string to the RtbGender whose wireName matches ignoring case; null
 * or unmatched input gives null.
 */
package com.ixtenix.felis.core.rtb.util

import rtbtypes.RtbGender

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

internal class RtbGenderAdapter {

    @FromJson
    fun fromJson(value: String?) = RtbGender.entries.find { it.wireName.equals(value, ignoreCase = true) }

    @ToJson
    fun toJson(value: RtbGender?) = value?.wireName

}
