/*
 * Holds an evaluator identifier with optional string parameters, under the keys id and p.
 */
package com.ixtenix.compliance.core.data.internal.persistence.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EvaluatorInfo(
    @Json(name = "id")
    val id: Evaluators,
    @Json(name = "p")
    val parameters: Map<String, String>? = null
)
