/*
 * Holds a user's year of birth, an optional extension map and a gender, read from the JSON keys
 * yob, ext and gender.
 */
package com.ixtenix.felis.core.rtb.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import rtbtypes.RtbGender

@JsonClass(generateAdapter = true)
data class UserData(
    @Json(name = "yob") val yearOfBirth: Int?,
    @Json(name = "ext") val extensionMap: Map<String, Any>? = null,
    @Json(name = "gender") val gender: RtbGender? = null,
)
