/*
 * Describes a vendor entry as read from JSON through @Json key names, with id, name and policyUrl
 * required, six integer lists that default to empty and two optional values that default to null.
 */
package com.ixtenix.compliance.core.data.internal.persistence.model.tcf

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Any parameter that has a default can be absent from the JSON, and the generated adapter tracks
 * which of these were seen in order to pick a constructor.
 */
@JsonClass(generateAdapter = true)
data class Vendor(
    @Json(name = "id")
    val id: Int,
    @Json(name = "name")
    val name: String,
    @Json(name = "purposes")
    val purposes: List<Int> = emptyList(),
    @Json(name = "legIntPurposes")
    val legitimateInterestPurposes: List<Int> = emptyList(),
    @Json(name = "flexiblePurposes")
    val flexiblePurposes: List<Int> = emptyList(),
    @Json(name = "specialPurposes")
    val specialPurposes: List<Int> = emptyList(),
    @Json(name = "features")
    val features: List<Int> = emptyList(),
    @Json(name = "specialFeatures")
    val specialFeatures: List<Int> = emptyList(),
    @Json(name = "policyUrl")
    val policyUrl: String,
    @Json(name = "deletedDate")
    val deletedDate: String? = null,
    @Json(name = "overflow")
    val overflow: Overflow? = null
)
