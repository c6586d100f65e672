/*
 * Turns the app's products into store products with names and prices by asking the billing client
 * for their details. loadProducts sends one suspended details query per store product type, then
 * matches each returned detail to the requested product to get back its type and build a
 * StoreProduct. A query that answers with a non-OK code fails the whole load with a
 * BillingException.
 */
package repository

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.QueryProductDetailsParams
import com.ixtenix.felis.billing.api.InAppProduct
import com.ixtenix.felis.billing.core.store.BillingException
import com.ixtenix.felis.billing.core.store.StoreConnection
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import product.StoreProduct

/**
 * [ProductRepository] answered by the store's billing client.
 */
public class StoreProductRepository(
    private val connection: StoreConnection,
) : ProductRepository {

    override suspend fun loadProducts(products: List<InAppProduct>): List<StoreProduct> {
        // An empty request returns at once, without touching the store connection.
        if (products.isEmpty()) return emptyList()
        val client = connection.client()
        // Maps each store id back to the requested product; mapNotNull drops any detail whose id
        // was not requested.
        val byId = products.associateBy { it.id }
        // One query per store type, each holding only products of that type; the results keep the
        // order in which the types first appear.
        return products.groupBy { storeType(it.type) }.flatMap { (storeType, group) ->
            queryDetails(client, storeType, group).mapNotNull { details ->
                byId[details.productId]?.let { toStoreProduct(details, it.type) }
            }
        }
    }

    private suspend fun queryDetails(
        client: BillingClient,
        storeType: String,
        products: List<InAppProduct>,
    ): List<ProductDetails> {
        val params = QueryProductDetailsParams.newBuilder()
            .setProductList(
                products.map {
                    QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(it.id)
                        .setProductType(storeType)
                        .build()
                },
            )
            .build()
        return suspendCancellableCoroutine { continuation ->
            client.queryProductDetailsAsync(params) { result, details ->
                if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                    continuation.resume(details)
                } else {
                    continuation.resumeWithException(BillingException(result))
                }
            }
        }
    }

    private fun toStoreProduct(details: ProductDetails, type: InAppProduct.Type): StoreProduct {
        val offer = details.oneTimePurchaseOfferDetails
        return StoreProduct(
            id = details.productId,
            type = type,
            name = details.name,
            formattedPrice = offer?.formattedPrice,
            price = offer?.let { it.priceAmountMicros / MICROS },
            currencyId = offer?.priceCurrencyCode,
        )
    }

    internal companion object {
        /**
         * Store prices come in micros, so 1_990_000 becomes 1.99. Without a one-time offer, price,
         * formattedPrice and currencyId all stay null.
         */
        private const val MICROS = 1_000_000.0

        /**
         * Subscription maps to SUBS and every other type maps to INAPP; StorePurchaseRepository
         * uses this mapping too.
         */
        fun storeType(type: InAppProduct.Type): String =
            if (type == InAppProduct.Type.Subscription) BillingClient.ProductType.SUBS else BillingClient.ProductType.INAPP
    }
}
