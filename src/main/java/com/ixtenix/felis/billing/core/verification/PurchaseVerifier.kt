package com.ixtenix.felis.billing.core.verification

import com.ixtenix.felis.billing.core.database.Purchase
import com.ixtenix.felis.billing.core.domain.InAppProductDetails

/**
 * Checks a purchase with the verification server.
 */
public interface PurchaseVerifier {
    /**
     * @param restoredFromHistory Whether the purchase was found among the owned ones rather than
     * just made.
     * @param attempt How many times this verification has been retried before.
     * @throws java.io.IOException When the server cannot be reached or gives no answer.
     */
    public suspend fun verify(
        details: InAppProductDetails,
        purchase: Purchase,
        restoredFromHistory: Boolean,
        attempt: Int,
    ): PurchaseVerificationData
}
