package com.ixtenix.felis.billing.core.domain

import g10.r_2

/**
 * Only name has a default, so its adapter tracks name in a bitmask.
 */
@r_2(generateAdapter = true)
internal data class SdkProductDetails(
    val id: String,
    val formattedPrice: String,
    val price: Double?,
    val formattedIntroductoryPrice: String?,
    val introductoryPrice: Double?,
    val currencyId: String?,
    val name: String? = null
)
