/*
 * Holds a JSON object of an id, a name, two description texts and two flags; each flag becomes
 * true when its key is missing.
 */
package com.ixtenix.compliance.core.data.internal.persistence.model.tcf

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Purpose(
    @Json(name = "id")
    val id: Int,
    @Json(name = "name")
    val name: String,
    @Json(name = "description")
    val description: String,
    @Json(name = "descriptionLegal")
    val descriptionLegal: String,
    @Json(name = "consentable")
    val consentable: Boolean = true,
    @Json(name = "rightToObject")
    val rightToObject: Boolean = true
)
