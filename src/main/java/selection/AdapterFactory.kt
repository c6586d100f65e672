package selection

import adapter.AdAdapter
import com.ixtenix.inventory.api.core.AdUnits

/** Builds the adapter of one network for an ad unit; null when the network has no such format. */
fun interface AdapterFactory {
    fun create(network: String, adUnit: AdUnits): AdAdapter?
}
