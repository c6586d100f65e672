/*
 * Moshi-serializable record identifying a shared preference by key and group, with the class name
 * of its value.
 */
package com.ixtenix.compliance.core.data.internal.sharedpreferences

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class SpecificSharedPreference(
    @Json(name = "key") val key: String,
    @Json(name = "group") val group: String,
    @Json(name = "valueClass") val valueClass: String
) {
    companion object
}
