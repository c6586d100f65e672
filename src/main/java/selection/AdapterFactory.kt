package selection

import adapter.AdAdapter
import adconfig.AdUnit
import com.ixtenix.inventory.api.core.AdUnits

/**
 * Builds the adapter of one network for an ad unit, from the unit's [config]; null when the network
 * has no such format.
 */
fun interface AdapterFactory {
    fun create(network: String, adUnit: AdUnits, config: AdUnit): AdAdapter?
}
