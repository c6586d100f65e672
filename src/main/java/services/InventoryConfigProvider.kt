package services

import com.ixtenix.inventory.navidad.o7.config.InventoryConfig

/** The config the engine works with now; null until one is known. */
fun interface InventoryConfigProvider {
    fun currentConfig(): InventoryConfig?
}
