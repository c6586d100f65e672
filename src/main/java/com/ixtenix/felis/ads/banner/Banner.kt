/*
 * Declares a show step into a given ViewGroup, with both callbacks defaulting to no-ops.
 */
package com.ixtenix.felis.ads.banner

import android.view.ViewGroup

interface Banner {
    fun show(
        group: ViewGroup,
        onShow: (Any?) -> Unit = {},
        onShowFail: () -> Unit = {}
    )
}
