/*
 * Wraps an optional list of ad units for cross-promotion.
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class CrossPromoData(
    val adUnits: List<AdUnitData>?
)
