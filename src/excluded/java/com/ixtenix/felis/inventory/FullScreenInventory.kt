package com.ixtenix.felis.inventory

import android.content.Context
import tb.Inventory

/**
 * Abstraction that represents a [Inventory] that shows full screen content.
 */
interface FullScreenInventory : Inventory<Context> {

    fun load(onLoaded: () -> Unit = {},
             onFailed: () -> Unit = {})
    /**
     * Callbacks default to no-ops, so callers pass only the ones they need.
     */
    fun show(onClick: (String) -> Unit = { _ -> },
             onToggle: (String, Boolean) -> Unit = { _, _ -> },
             onError: (String) -> Unit = {}): Boolean

}
