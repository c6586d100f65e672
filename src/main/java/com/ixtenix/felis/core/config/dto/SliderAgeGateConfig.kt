/*
 * Holds one required integer typeId, read and written by a Moshi adapter.
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SliderAgeGateConfig(
    val typeId: Int
)
