/*
 * Moshi's generated adapter parses JSON into an Int close-button value and an untyped embedded ad
 * config.
 */
package com.ixtenix.felis.crosspromo.hub.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class EmbeddedPromotionResponse(
    val showCloseButtonAfter: Int,
    val embeddedAdConfig: Any
)
