/*
 * Contract for a native ad: load with optional callbacks, show into a Map container, then close.
 */
package com.ixtenix.felis.inventory.nat

interface NativeInventory {
    fun load(onLoadSuccess: () -> Unit = {},
              onLoadFailure: () -> Unit = {})
    fun show(onShowFinish: (String?, String?) -> Unit, container: Map<*,*>)
    fun close()
}
