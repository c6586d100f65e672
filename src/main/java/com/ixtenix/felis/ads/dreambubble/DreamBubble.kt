/*
 * Declares a load step and a show step that receives its ViewGroup container; every callback
 * defaults to a no-op.
 */
package com.ixtenix.felis.ads.dreambubble

import android.view.ViewGroup

interface DreamBubble {
    fun load(
        onLoad: () -> Unit = {},
        onFail: () -> Unit = {}
    )

    fun show(
        container: ViewGroup,
        onShow: () -> Unit = {},
        onShowFail: () -> Unit = {}
    )
}
