/*
 * Holds one feature entry of the vendor list JSON: an integer id, a name and two description
 * strings, none of them optional.
 */
package com.ixtenix.compliance.core.data.internal.persistence.model.tcf

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Feature(
    @Json(name = "id")
    val id: Int,

    @Json(name = "name")
    val name: String,

    @Json(name = "description")
    val description: String,

    @Json(name = "descriptionLegal")
    val descriptionLegal: String
)
