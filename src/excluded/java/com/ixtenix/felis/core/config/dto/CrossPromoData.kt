package com.ixtenix.felis.core.config.dto

import g10.r_2

/**
 * adUnits is nullable, so an absent aUs key leaves it null.
 */
@r_2(generateAdapter = true)
internal data class CrossPromoData(
    val adUnits: List<AdUnitData>?
)
