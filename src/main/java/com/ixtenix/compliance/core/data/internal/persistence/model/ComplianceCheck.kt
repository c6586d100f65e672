/*
 * Moshi-mapped description of one compliance check under short JSON keys. Only id is required; the
 * list and parameter map default to empty, and the vendor map and flag list default to null.
 */
package com.ixtenix.compliance.core.data.internal.persistence.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ComplianceCheck(
    @Json(name = "id")
    val id: ComplianceChecks,
    @Json(name = "pM")
    val protectedMode: Boolean = false,
    @Json(name = "eL")
    val evaluatorList: List<EvaluatorInfo> = emptyList(),
    @Json(name = "p")
    val parameters: Map<String, String> = emptyMap(),
    @Json(name = "vTPVs")
    val vendorThirdPartyVendors: Map<String, List<String>>? = null,
    @Json(name = "sGFs")
    val sanGateFlags: List<ThirdPartyVendor>? = null
)
