package com.ixtenix.felis.billing.core.domain

import com.ixtenix.felis.billing.api.InAppProduct
import com.squareup.moshi.JsonClass

/**
 * The product a purchase was made for, as handed to purchase verification (kept as JSON in the
 * verification work's input).
 */
@JsonClass(generateAdapter = true)
public data class InAppProductDetails(
    val id: String,
    val type: InAppProduct.Type,
    val price: Double?,
    val currencyId: String?,
)
