package com.ixtenix.compliance.core.data.internal.persistence.model.tcf

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A vendor's policy links for one language; every key may be missing or null.
 */
@JsonClass(generateAdapter = true)
internal data class Url(
    @Json(name = "langId")
    val langId: String? = null,

    @Json(name = "privacy")
    val privacy: String? = null,

    @Json(name = "legIntClaim")
    val legIntClaim: String? = null
)
