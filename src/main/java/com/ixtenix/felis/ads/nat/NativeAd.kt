/*
 * Declares only a load step, whose two callbacks default to no-ops.
 */
package com.ixtenix.felis.ads.nat

interface NativeAd {

    fun load(
        onLoad: () -> Unit = {},
        onFail: () -> Unit = {}
    )

}
