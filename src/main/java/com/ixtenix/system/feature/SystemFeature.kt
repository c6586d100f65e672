package com.ixtenix.system.feature

/**
 * A device capability the game may use (e.g. Bluetooth), with whether this device offers it.
 */
interface SystemFeature {
    val isSupported: Boolean
}
