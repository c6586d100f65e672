/*
 * Moshi maps the creative payload's gridButton, mraid and video keys onto three nested one-string
 * wrappers, and getAd picks which markup string to hand on.
 */
package com.ixtenix.inventory.navidad.adapters.rtb.communication.dto

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class ManualNewsAdCreative(
    @Json(name = "gridButton") val imageButton: GridButton?,
    @Json(name = "mraid") val mraid: Mraid? = null,
    @Json(name = "video") val vast: Vast? = null,
) {
    @Keep
    @JsonClass(generateAdapter = true)
    data class GridButton(
        @Json(name = "url") val imageUrl: String,
    )

    @Keep
    @JsonClass(generateAdapter = true)
    data class Mraid(
        @Json(name = "html") val ad: String,
    )

    @Keep
    @JsonClass(generateAdapter = true)
    data class Vast(
        @Json(name = "vast") val ad: String,
    )

    /**
     * The MRAID html wins when both are present; VAST markup is used only when mraid is null, and
     * with neither set the result is empty rather than null.
     */
    fun getAd(): String = mraid?.ad ?: vast?.ad ?: ""
}
