/*
 * Describes a vendor kept outside the global list, keyed by a string id, with a consent flag
 * defaulting to false and an optional timestamp.
 */
package com.ixtenix.compliance.core.data.internal.persistence.model.tcf

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NonIabVendor(
    @Json(name = "id")
    val id: String,

    @Json(name = "name")
    val name: String,

    @Json(name = "consent")
    val consent: Boolean = false,

    @Json(name = "timestamp")
    val timestamp: Long?
)
