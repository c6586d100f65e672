package com.ixtenix.felis.billing.core

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import billing.BillingMarker
import com.ixtenix.felis.billing.api.InAppProduct
import com.ixtenix.felis.core.networking.connectivity.ConnectivityObserver
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import logging.Logger2
import product.StoreProduct
import repository.ProductRepository
import repository.PurchaseRepository

/**
 * Wrapper on load of products which will automatic retries load again (on network available and lifecycle start) until success.
 *
 * @param scope Scope within the loading of products will be performed.
 * @param purchaseRepository Repository that loads the products first.
 * @param productRepository Repository that returns the loaded products.
 * @param connectivityObserver Monitor for any network changes to monitor loading of products if failed.
 * @param lifecycleOwner Lifecycle owner that is observed while loading of products fails.
 */
public class LoadProductsTask(
    private val scope: CoroutineScope,
    private val purchaseRepository: PurchaseRepository,
    private val productRepository: ProductRepository,
    private val connectivityObserver: ConnectivityObserver,
    private val lifecycleOwner: LifecycleOwner,
) : DefaultLifecycleObserver,
    ConnectivityObserver.OnNetworkAvailableListener {

    /**
     * Completed once, by the first successful load; every execute call awaits it, and later
     * completions are ignored.
     */
    private val result = CompletableDeferred<List<StoreProduct>>()
    /**
     * Only one load runs at a time; triggers arriving during a load return at once without waiting
     * for it.
     */
    private val loading = AtomicBoolean(false)
    /**
     * The first call to onStart skips loading because execute has just attempted it.
     */
    private var isFirstStart = true
    private lateinit var products: List<InAppProduct>

    /**
     * Loads the products and waits until they are loaded successfully.
     * @param products Products to be loaded.
     */
    public suspend fun execute(products: List<InAppProduct>): List<StoreProduct> {
        this.products = products

        // A failure is caught so execute does not throw; the caller keeps waiting until a retry
        // succeeds.
        val runCatching = kotlin.runCatching {
            load()
        }

        // Only a failed first attempt ties this task to lifecycleOwner's lifecycle.
        if (runCatching.isFailure && !result.isCancelled) {
            lifecycleOwner.lifecycle.addObserver(this)
        }

        return result.await()
    }

    private suspend fun load() {
        if (!loading.compareAndSet(false, true)) {
            return
        }

        Logger2.get().info(BillingMarker.marker, "Start loading products '${products.map { "${it.id}/${it.type}" }}'...")
        try {
            purchaseRepository.loadInventory(products)
            val data = productRepository.loadProducts(products)
            Logger2.get().info(BillingMarker.marker, "Products loaded successfully: `${data.map { it.id }}`")
            // After success, network events no longer trigger loads.
            connectivityObserver.removeOnNetworkAvailableListener(this)
            lifecycleOwner.lifecycle.removeObserver(this)
            result.complete(data)
        } catch (e: Throwable) {
            Logger2.get().error(BillingMarker.marker, "Products can not be loaded", e)
            // Rethrown so execute sees the failure; in retries launched on scope it reaches the
            // scope's exception handling.
            throw e
        } finally {
            // Reset on success and failure alike, so a later trigger can load again.
            loading.set(false)
        }
    }

    // Registers for network changes and retries loading on every call after the first one.
    override fun onStart(owner: LifecycleOwner) {
        connectivityObserver.addOnNetworkAvailableListener(this)

        if (!isFirstStart) {
            scope.launch {
                load()
            }
        }

        isFirstStart = false
    }

    /**
     * Every network-available event starts a retry; overlapping ones are dropped by the loading
     * guard.
     */
    override fun onNetworkAvailable() {
        scope.launch {
            load()
        }
    }

    override fun onStop(owner: LifecycleOwner) {
        connectivityObserver.removeOnNetworkAvailableListener(this)
    }
}
