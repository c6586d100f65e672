/*
 * Holds an icon's app id and position, which Moshi maps to the JSON keys appId and position.
 */
package com.ixtenix.felis.crosspromo.welcomescreen.analytics.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class IconData(
    @Json(name = "appId")
    val appId: String,
    @Json(name = "position")
    val iconPosition: Int,
)
