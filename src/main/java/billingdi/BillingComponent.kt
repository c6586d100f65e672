package billingdi

import com.ixtenix.felis.billing.core.LoadProductsTask

/**
 * The felis billing graph.
 */
public interface BillingComponent {
    /** Loads the app's products from the store, retrying until it succeeds. */
    public fun loadProductsTask(): LoadProductsTask
}
