package events

import com.ixtenix.inventory.api.core.AdUnits

/** Posted on the engine's event bus when the game asks to show [adUnit]. */
data class ShowRequestEvent(val adUnit: AdUnits)
