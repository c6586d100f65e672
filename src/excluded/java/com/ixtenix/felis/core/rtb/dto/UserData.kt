package com.ixtenix.felis.core.rtb.dto

import com.squareup.moshi.Json

import rtb.Gender

/**
 * yearOfBirth has no default; ext and gender default to null when absent.
 */
data class UserData(
    @Json(name = "yob") val yearOfBirth: Int?,
    @Json(name = "ext") val extensionMap: Map<String, Any>? = null,
    @Json(name = "gender") val gender: Gender? = null,
)
