/*
 * Pairs a screen identifier with a background string, both required and read and written under
 * keys identical to their property names.
 */
package com.ixtenix.compliance.core.data.internal.persistence.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PreferenceCollectorConfig(
    @Json(name = "screenId")
    val screenId: String,
    @Json(name = "background")
    val background: String
)
