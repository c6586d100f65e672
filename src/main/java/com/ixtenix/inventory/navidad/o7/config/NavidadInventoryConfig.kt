package com.ixtenix.inventory.navidad.o7.config

import kotlin.time.Duration

/** An ad unit of the downloaded config: the engine's per-unit config. */
typealias AdUnit = adconfig.AdUnit

/**
 * The Navidad config as the backend serves it (read by [NavidadInventoryConfigJsonAdapter]). Its
 * ad units are the engine's [InventoryConfig], so once parsed it is the config ad selection uses.
 */
class NavidadInventoryConfig(
    val eventTrackingEids: List<String> = emptyList(),
    val eventDataFieldEnabled: Boolean? = null,
    val nfcreEnabled: Boolean? = null,
    val configRefreshInterval: Duration? = null,
    val rtisRefreshInterval: Duration? = null,
    val serializedConfigAdUnits: List<AdUnit> = emptyList(),
) : InventoryConfig(serializedConfigAdUnits)
