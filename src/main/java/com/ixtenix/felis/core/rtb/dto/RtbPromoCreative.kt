/*
 * Sealed family of promotional creatives; its only variant here, PromoButton, is marked for Moshi
 * adapter generation and renames three JSON keys.
 */
package com.ixtenix.felis.core.rtb.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

sealed class RtbPromoCreative {
    @JsonClass(generateAdapter = true)
    data class PromoButton(
        @Json(name = "url") val imageUrl: String,
        val actionUrl: String,
        @Json(name = "imptrackers") val impressionTrackers: List<String>,
        @Json(name = "clicktrackers") val clickTrackers: List<String>,
    ) : RtbPromoCreative()
}
