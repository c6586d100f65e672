package billing

import android.content.Context
import billingdi.BillingComponent
import billingdi.BillingComponentImpl
import di.requireCoreComponent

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

    /**
     * The billing graph.
     * @throws IllegalStateException When [setup] has not run.
     */
    public fun component(): BillingComponent =
        component ?: throw IllegalStateException("FelisBilling.setup has not run")
}
