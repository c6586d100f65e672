package adapterfactory

import adapter.AdAdapter
import adconfig.AdUnit
import com.ixtenix.inventory.api.core.AdUnits
import com.ixtenix.inventory.navidad.o7.config.NavidAdConfig
import factorytype.AdFactoryType
import request.AdRequest
import selection.AdapterFactory

/**
 * A network's factory as ad selection calls it: the ad unit is turned into the network's format
 * ("banner", "interstitial", "video"), the unit's config into the network's placement (extras:
 * "placementId" and the network's own keys), and [createAdapter] builds the adapter.
 */
abstract class AdAdapterFactory : AdapterFactory {

    abstract fun createAdapter(
        format: String,
        request: AdRequest,
        adUnitConfig: NavidAdConfig.AdUnitConfig,
        defaults: NavidAdConfig.AdConfigDefaults,
        listener: AdAdapterListener?,
    ): AdAdapter?

    abstract fun getAdNetworkId(): String

    abstract fun getFactoryImplementations(): Set<AdFactoryType>

    /** The adapter reports its events through AdAdapter's own listeners, so no [AdAdapterListener] is handed on. */
    override fun create(network: String, adUnit: AdUnits, config: AdUnit): AdAdapter? {
        val format = FORMATS[adUnit] ?: return null
        val placement = NavidAdConfig.AdUnitConfig(config.extras["placementId"], config.adUnitId, true, config.extras)
        return createAdapter(format, AdRequest(adUnit), placement, DEFAULTS, null)
    }

    private companion object {
        val FORMATS = mapOf(
            AdUnits.DEFAULT_BANNER to "banner",
            AdUnits.ADJUSTABLE_BANNER to "banner",
            AdUnits.DEFAULT_INTERSTITIAL to "interstitial",
            AdUnits.TTFTV_INTERSTITIAL to "interstitial",
            AdUnits.DEFAULT_REWARDED to "video",
        )

        /** A 320x50 dp banner, refreshed every 30 s. */
        val DEFAULTS = NavidAdConfig.AdConfigDefaults(320, 50, 30)
    }
}
