package com.ixtenix.felis.core.rtb.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Video object of an OpenRTB bid request.
 */
@JsonClass(generateAdapter = true)
data class VideoData(
    val mimes: List<String>? = null,
    val protocols: IntArray? = null,
    @Json(name = "w") val width: Int = 0
)
