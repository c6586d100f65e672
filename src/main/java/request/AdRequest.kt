package request

import com.ixtenix.inventory.api.core.AdUnits

/** The ad unit an adapter is built to fill. */
class AdRequest(val adUnit: AdUnits)
