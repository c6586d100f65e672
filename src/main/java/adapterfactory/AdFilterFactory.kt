package adapterfactory

import com.ixtenix.inventory.navidad.o7.config.NavidAdConfig
import filter.AdFilter
import services.AppServices

/** Builds the filters of a placement; the config names no filter, so there are none. */
class AdFilterFactory {
    fun createFilters(adUnitConfig: NavidAdConfig.AdUnitConfig, appServices: AppServices): List<AdFilter> = emptyList()
}
