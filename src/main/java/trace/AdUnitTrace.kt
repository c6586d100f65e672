package trace

import com.ixtenix.inventory.api.core.AdUnits
import logging.Logger2

object AdUnitTrace {
    /** Logs a show request for [adUnit]. */
    @JvmStatic
    fun trace(adUnit: AdUnits) {
        Logger2.get().debug("Show requested: ${adUnit.id}")
    }
}
