package zd

import ce.InventoryRegistry

/** A full-screen inventory as the app drives it: set up once, then load and show on request. */
interface InventoryListener<T> {
    fun setUp(registry: InventoryRegistry)

    fun load(arg: T)

    /** Asks for an ad; exactly one of the two is called when the load ends. */
    fun loadAd(onLoad: () -> Unit, onFail: () -> Unit)

    /** Shows the loaded ad; false when it may not be shown now (the callbacks are then not called). */
    fun show(
        onShow: (String) -> Unit,
        onClose: (String, Boolean) -> Unit,
        onFail: (String) -> Unit,
    ): Boolean
}
