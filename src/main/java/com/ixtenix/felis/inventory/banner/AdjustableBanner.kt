/*
 * Banner that can also be preloaded, with load callbacks defaulting to no-ops.
 */
package com.ixtenix.felis.inventory.banner

interface AdjustableBanner : Banner {

    fun load(
        onLoad: () -> Unit = {},
        onFail: () -> Unit = {},
    )
}
