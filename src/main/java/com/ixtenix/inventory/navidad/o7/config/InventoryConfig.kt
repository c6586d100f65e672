package com.ixtenix.inventory.navidad.o7.config

import com.ixtenix.inventory.api.core.AdUnits

/** The engine's config: which networks serve each ad unit; the downloaded one is a [NavidadInventoryConfig]. */
open class InventoryConfig(val adUnits: List<AdUnit>) {
    /** The entry of [adUnit], null when the unit is not configured (off). */
    fun getAdUnitConfig(adUnit: AdUnits): AdUnit? = adUnits.firstOrNull { it.adUnitId == adUnit.id }
}
