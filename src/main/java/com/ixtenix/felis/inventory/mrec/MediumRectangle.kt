/*
 * Contract for a medium-rectangle ad: load with optional callbacks, show into a ViewGroup, then
 * close.
 */
package com.ixtenix.felis.inventory.mrec

import android.view.ViewGroup

interface MediumRectangle {
    fun load(
        onLoadSuccess: () -> Unit = {},
        onLoadFailure: () -> Unit = {},
    )

    fun show(
        container: ViewGroup,
        onShowFinish: () -> Unit = {},
    )

    fun close()
}
