/*
 * Holds three nullable rendering settings for an ad unit: two flags and one integer.
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class RenderingControlData(
    val useStoreOverlay: Boolean?,
    val showAdLabel: Boolean?,
    val showCloseButtonAfter: Int?
)
