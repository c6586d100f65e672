package com.ixtenix.felis.billing.core.verification

/**
 * Outcome of verifying a purchase.
 */
public interface PurchaseVerificationData {
    /** Whether the verification server accepted the purchase as paid. */
    public val isValid: Boolean
}
