package repository

import com.ixtenix.felis.billing.api.InAppProduct
import com.ixtenix.felis.billing.core.database.Purchase

/**
 * Keeps the purchases of the app's products that the store reports as owned.
 */
public interface PurchaseRepository {
    /** Owned purchases found by the last [loadInventory]. */
    public val ownedPurchases: List<Purchase>

    /**
     * Asks the store which of [products] are owned.
     * @throws Exception When the store cannot be asked.
     */
    public suspend fun loadInventory(products: List<InAppProduct>)
}
