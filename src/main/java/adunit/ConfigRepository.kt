package adunit

import services.InventoryConfigProvider

/** Where an ad unit reads its config from. */
class ConfigRepository(val provider: InventoryConfigProvider)
