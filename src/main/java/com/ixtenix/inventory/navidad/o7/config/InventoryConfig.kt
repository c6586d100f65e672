package com.ixtenix.inventory.navidad.o7.config

import com.ixtenix.inventory.api.core.AdUnits

/** The engine's config: which networks serve each ad unit; the downloaded one is a [NavidadInventoryConfig]. */
open class InventoryConfig(val adUnits: List<AdUnitConfig>) {
    /** The entry of [adUnit], null when the unit is not configured (off). */
    fun getAdUnitConfig(adUnit: AdUnits): AdUnitConfig? = adUnits.firstOrNull { it.adUnitId == adUnit.id }

    /** [networks] in the order they are tried; each load attempt waits at most [loadTimeoutSeconds]. */
    class AdUnitConfig(val adUnitId: String, val networks: List<String>, val loadTimeoutSeconds: Int = 30)
}
