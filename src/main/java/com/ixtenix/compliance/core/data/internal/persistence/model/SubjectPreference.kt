package com.ixtenix.compliance.core.data.internal.persistence.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Stored subject preference with version and timestamp.
 *
 * ## Serialization: `@JsonClass(generateAdapter = true)`
 *
 * @see PreferenceCollectorPayload.subjectPreferences Contains map of collector ID → SubjectPreference
 */
@JsonClass(generateAdapter = true)
data class SubjectPreference(
    /** Version = 'v' */
    @Json(name = "v") val version: String,
    /** Timestamp = 't' */
    @Json(name = "t") val timestamp: Long,
    /** Result = 'r' */
    @Json(name = "r") var result: MutableMap<String, Any>? = null
)
