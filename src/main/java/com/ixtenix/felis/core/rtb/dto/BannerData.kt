/*
 * Describes a banner's size, position, formats, blocked attributes and api list under short JSON
 * keys. Every property has a default, so any key may be absent.
 */
package com.ixtenix.felis.core.rtb.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BannerData(
    @Json(name = "battr") val blockedCreativeAttributes: List<Int>? = null,
    @Json(name = "w") val width: Int = 0,
    @Json(name = "h") val height: Int = 0,
    @Json(name = "pos") val positionOnScreen: Int? = null,
    val format: List<BannerFormat>? = null,
    val api: IntArray? = null,
)
