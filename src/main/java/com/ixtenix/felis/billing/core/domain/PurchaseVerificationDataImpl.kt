package com.ixtenix.felis.billing.core.domain

import com.ixtenix.felis.billing.core.verification.PurchaseVerificationData

/**
 * Answer of the verification server for one purchase.
 */
public data class PurchaseVerificationDataImpl(
    override val isValid: Boolean,
) : PurchaseVerificationData
