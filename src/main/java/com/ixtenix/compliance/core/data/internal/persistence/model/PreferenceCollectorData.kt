package com.ixtenix.compliance.core.data.internal.persistence.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Preference collector data container.
 *
 * Wraps the payload and return type metadata.
 *
 * ## Serialization: `@JsonClass(generateAdapter = true)`
 *
 * ## Nullable Fields
 *
 * All fields are nullable and default to null.
 */
@JsonClass(generateAdapter = true)
data class PreferenceCollectorData(
    /** Preference Collector ID = 't' */
    @Json(name = "t") val preferenceCollectorId: String? = null,
    /** Payload = 'p' */
    @Json(name = "p") val payload: PreferenceCollectorPayload? = null,
    /** Return type = 'rT' */
    @Json(name = "rT") val returnType: ReturnType? = null,
    /** Fail reason = 'failReason' */
    @Json(name = "failReason") val failReason: String? = null
)
