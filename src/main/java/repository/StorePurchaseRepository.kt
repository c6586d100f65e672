/*
 * Fills ownedPurchases from the billing client. loadInventory queries the purchases of each
 * distinct store type among the products and keeps only the completed ones. It turns every
 * requested product of each store purchase into one Purchase, and the result replaces the previous
 * list in a single assignment.
 */
package repository

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.QueryPurchasesParams
import com.ixtenix.felis.billing.api.InAppProduct
import com.ixtenix.felis.billing.core.database.Purchase
import com.ixtenix.felis.billing.core.store.BillingException
import com.ixtenix.felis.billing.core.store.StoreConnection
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import com.android.billingclient.api.Purchase as StorePurchase

/**
 * [PurchaseRepository] answered by the store's billing client. Only completed purchases count as
 * owned; pending ones are not paid yet.
 */
public class StorePurchaseRepository(
    private val connection: StoreConnection,
) : PurchaseRepository {

    /**
     * Volatile, so other threads see the latest list; the list is only replaced, never changed in
     * place.
     */
    @Volatile
    override var ownedPurchases: List<Purchase> = emptyList()
        private set

    override suspend fun loadInventory(products: List<InAppProduct>) {
        val ids = products.map { it.id }.toSet()
        val client = connection.client()
        // The list is assigned only after every query has succeeded, so a failing query leaves the
        // previous inventory in place. An empty product list queries nothing and yields an empty
        // list.
        ownedPurchases = products.map { StoreProductRepository.storeType(it.type) }.distinct()
            .flatMap { queryPurchases(client, it) }
            .filter { it.purchaseState == StorePurchase.PurchaseState.PURCHASED }
            .flatMap { purchase -> purchase.products.filter { it in ids }.map { toPurchase(purchase, it) } }
    }

    private suspend fun queryPurchases(client: BillingClient, storeType: String): List<StorePurchase> {
        val params = QueryPurchasesParams.newBuilder().setProductType(storeType).build()
        return suspendCancellableCoroutine { continuation ->
            client.queryPurchasesAsync(params) { result, purchases ->
                if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                    continuation.resume(purchases)
                } else {
                    continuation.resumeWithException(BillingException(result))
                }
            }
        }
    }

    /**
     * The id is the purchase token, so a store purchase of two requested products gives two
     * entries with the same id.
     */
    private fun toPurchase(purchase: StorePurchase, productId: String) = Purchase(
        id = purchase.purchaseToken,
        productId = productId,
        orderId = purchase.orderId,
        purchaseTime = purchase.purchaseTime,
        purchaseData = purchase.originalJson,
        signature = purchase.signature,
    )
}
