/*
 * Declares a load step and a show step that takes a container and a click callback; all callbacks
 * default to no-ops.
 */
package com.ixtenix.felis.ads.mrec

import android.view.ViewGroup

interface MediumRectangle {

    fun load(
        onLoad: () -> Unit = {},
        onFail: () -> Unit = {}
    )

    fun show(
        container: ViewGroup,
        onClick: () -> Unit = {}
    )

}
