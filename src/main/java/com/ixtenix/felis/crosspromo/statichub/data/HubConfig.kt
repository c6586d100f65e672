/*
 * Describes one hub entry parsed from JSON and maps the wire keys to property names. Only appId is
 * non-nullable, so every other key may be absent or null.
 */
package com.ixtenix.felis.crosspromo.statichub.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class HubConfig(
    @Json(name = "url") val billboardImgUrl: String?,
    @Json(name = "actionUrl") val actionUrl: String?,
    @Json(name = "imptrackers") val impressionTrackers: List<String>?,
    @Json(name = "clicktrackers") val clickTrackers: List<String>?,
    @Json(name = "plotId") val plotId: Int?,
    @Json(name = "zoomIn") val zoomIn: Boolean?,
    @Json(name = "appId") val appId: String,
    @Json(name = "appTitle") val appTitle: String?,
)
