/*
 * Top-level response holding an ad-label flag and the list of hub entries, with both fields
 * non-nullable.
 */
package com.ixtenix.felis.crosspromo.statichub.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class HubConfigResponse(
    @Json(name = "showAdLabel") val showAdLabel: Boolean,
    @Json(name = "hubConfig") val hubConfig: List<HubConfig>,
)
