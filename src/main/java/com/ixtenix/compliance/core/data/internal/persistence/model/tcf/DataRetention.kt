/*
 * Holds retention data: a nullable standard retention plus two string-keyed integer maps that
 * default to empty maps when not supplied.
 */
package com.ixtenix.compliance.core.data.internal.persistence.model.tcf

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class DataRetention(
    @Json(name = "stdRetention")
    val stdRetention: Int?,
    @Json(name = "purposes")
    val purposes: Map<String, Int> = mapOf(),
    @Json(name = "specialPurposes")
    val specialPurposes: Map<String, Int> = mapOf(),
)
