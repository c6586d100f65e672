package billing

import android.content.Context
import billingdi.BillingComponent
import billingdi.BillingComponentImpl
import com.ixtenix.felis.billing.api.InAppProduct
import com.ixtenix.felis.billing.core.domain.InAppProductDetails
import com.ixtenix.felis.billing.core.worker.VerificationBackgroundWorker
import di.requireCoreComponent
import kotlinx.coroutines.launch
import product.StoreProduct

/**
 * Entry of felis billing: holds the billing graph of the process.
 */
public object FelisBilling {
    @Volatile
    private var component: BillingComponentImpl? = null

    /**
     * Builds the billing graph over the felis core graph, once per application context; later calls
     * keep it.
     * @throws IllegalStateException When the felis core graph is not built yet.
     */
    public fun setup(context: Context) {
        val appContext = context.applicationContext
        if (component?.context === appContext) return
        synchronized(this) {
            if (component?.context !== appContext) {
                component = BillingComponentImpl(requireCoreComponent(), appContext)
            }
        }
    }

    /** The products the store listed at the last load of [loadProducts] (none before it). */
    @Volatile
    public var products: List<StoreProduct> = emptyList()
        private set

    /**
     * Loads the app's [products] from the store, again until it succeeds, then has the owned ones
     * verified as purchases the store restored from its history.
     * @throws IllegalStateException When the felis core graph is not built yet.
     */
    @JvmStatic
    public fun loadProducts(context: Context, products: List<InAppProduct>) {
        setup(context)
        val component = component() as BillingComponentImpl
        component.scope.launch {
            val loaded = component.loadProductsTask().execute(products)
            this@FelisBilling.products = loaded
            for (purchase in component.purchaseRepositoryProvider.get().ownedPurchases) {
                val product = loaded.firstOrNull { it.id == purchase.productId } ?: continue
                VerificationBackgroundWorker.enqueueVerification(
                    component.context,
                    component.coreComponent.jsonParser(),
                    InAppProductDetails(product.id, product.type, product.price, product.currencyId),
                    purchase,
                    restoreFromHistory = true,
                )
            }
        }
    }

    /**
     * The billing graph.
     * @throws IllegalStateException When [setup] has not run.
     */
    public fun component(): BillingComponent =
        component ?: throw IllegalStateException("FelisBilling.setup has not run")
}
