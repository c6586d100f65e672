/*
 * Declares only a load step, whose two callbacks default to no-ops.
 */
package com.ixtenix.felis.ads.banner

interface AdjustableBanner {
    fun load(
        onLoad: () -> Unit = {},
        onFail: () -> Unit = {}
    )
}
