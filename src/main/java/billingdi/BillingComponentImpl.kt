package billingdi

import android.content.Context
import billing.BillingSettings
import com.ixtenix.felis.billing.core.LoadProductsTask
import com.ixtenix.felis.billing.core.store.StoreConnection
import com.ixtenix.felis.billing.core.verification.HttpPurchaseVerifier
import com.ixtenix.felis.billing.core.verification.PurchaseVerifier
import dagger.internal.DoubleCheck
import dagger.internal.Provider
import di.CoreComponent
import di.CoreComponentImpl
import kotlinx.coroutines.CoroutineScope
import repository.ProductRepository
import repository.PurchaseRepository
import repository.StoreProductRepository
import repository.StorePurchaseRepository
import scopes.createScope

/**
 * Hand-written form of the generated billing component, over the felis core graph: one provider
 * per service, each service made once, on first use (the verifier excepted).
 */
public class BillingComponentImpl(
    public val coreComponent: CoreComponent,
    context: Context,
) : BillingComponent {
    public val context: Context = context.applicationContext

    private fun <T> single(factory: () -> T): Provider<T> = DoubleCheck.provider(Provider { factory() })

    private val core = coreComponent as CoreComponentImpl

    public val settingsProvider: Provider<BillingSettings> = single { BillingSettings(this.context) }
    public val storeConnectionProvider: Provider<StoreConnection> = single { StoreConnection(this.context) }
    public val productRepositoryProvider: Provider<ProductRepository> =
        single { StoreProductRepository(storeConnectionProvider.get()) }
    public val purchaseRepositoryProvider: Provider<PurchaseRepository> =
        single { StorePurchaseRepository(storeConnectionProvider.get()) }

    /** A new verifier each time, so that each verification reads the current server setting. */
    public val purchaseVerifierProvider: Provider<PurchaseVerifier> =
        Provider { HttpPurchaseVerifier(settingsProvider.get().verificationUrl) }

    /**
     * Billing's work runs on the main thread: the product load observes the app lifecycle, which
     * is only touched there (the store calls themselves do not block).
     */
    public val scope: CoroutineScope = createScope(core.mainDispatcherProvider.get(), "billing")

    public val loadProductsTaskProvider: Provider<LoadProductsTask> = single {
        LoadProductsTask(
            scope,
            purchaseRepositoryProvider.get(),
            productRepositoryProvider.get(),
            core.networkObserverProvider.get(),
            coreComponent.appLifecycle(),
        )
    }

    override fun loadProductsTask(): LoadProductsTask = loadProductsTaskProvider.get()
}
