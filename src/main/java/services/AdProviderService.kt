package services

import com.ixtenix.inventory.api.adapter.AdProviderProxyFactory
import com.ixtenix.inventory.api.core.AdTypes

/** The ad providers the app brings itself, by (sdkId, ad type, implementation id). */
class AdProviderService(private val factories: () -> List<AdProviderProxyFactory>) {
    private val loaded = ArrayList<AdProviderProxyFactory>()

    @Synchronized
    fun load() {
        loaded.clear()
        loaded.addAll(factories())
    }

    @Synchronized
    fun find(sdkId: String, adType: AdTypes, implementationId: String): AdProviderProxyFactory? =
        loaded.firstOrNull { it.getSdkId() == sdkId && it.getAdType() == adType && it.getImplementationId() == implementationId }
}
