/*
 * Holds a JSON object with a required integer id, two integer lists that default to empty, and an
 * optional name and description that default to null.
 */
package com.ixtenix.compliance.core.data.internal.persistence.model.tcf

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Stack(
    @Json(name = "id")
    val id: Int,
    @Json(name = "purposes")
    val purposes: List<Int> = emptyList(),
    @Json(name = "specialFeatures")
    val specialFeatures: List<Int> = emptyList(),
    @Json(name = "name")
    val name: String? = null,
    @Json(name = "description")
    val description: String? = null
)
