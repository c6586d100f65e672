/*
 * Carries one product's identifier, display and numeric prices, currency and an optional name,
 * which alone defaults to null.
 */
package com.ixtenix.felis.billing.core.domain

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class SdkProductDetails(
    val id: String,
    val formattedPrice: String,
    val price: Double?,
    val formattedIntroductoryPrice: String?,
    val introductoryPrice: Double?,
    val currencyId: String?,
    val name: String? = null
)
