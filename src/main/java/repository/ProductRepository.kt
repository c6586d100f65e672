package repository

import com.ixtenix.felis.billing.api.InAppProduct
import product.StoreProduct

/**
 * Gives the store's listing of the app's products.
 */
public interface ProductRepository {
    /**
     * Loads the store's listing of [products]; products the store does not know are left out.
     * @throws Exception When the store cannot be asked.
     */
    public suspend fun loadProducts(products: List<InAppProduct>): List<StoreProduct>
}
