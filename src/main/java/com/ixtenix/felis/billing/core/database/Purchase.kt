package com.ixtenix.felis.billing.core.database

import com.squareup.moshi.JsonClass

/**
 * A purchase the store reports as owned.
 *
 * @param id The store's purchase token, unique per purchase.
 * @param purchaseData The purchase as the store signed it (JSON).
 * @param signature The store's signature of [purchaseData].
 */
@JsonClass(generateAdapter = true)
public data class Purchase(
    val id: String,
    val productId: String,
    val orderId: String?,
    val purchaseTime: Long,
    val purchaseData: String,
    val signature: String,
)
