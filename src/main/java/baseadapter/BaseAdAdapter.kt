package baseadapter

import adapter.AdAdapter
import com.ixtenix.inventory.api.core.AdIconData

/** An adapter that can also describe its ad as an icon (game-wall grid). */
abstract class BaseAdAdapter(networkId: String) : AdAdapter(networkId) {
    var iconData: AdIconData? = null
        protected set
}
