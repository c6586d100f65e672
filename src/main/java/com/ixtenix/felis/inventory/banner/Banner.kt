/*
 * Banner contract: show inside a container with optional callbacks for the banner's bounds and for
 * its hiding, then destroy.
 */
package com.ixtenix.felis.inventory.banner

import android.graphics.Rect
import android.view.ViewGroup

interface Banner {

    fun show(container: ViewGroup, onRect: (Rect) -> Unit = {}, onHidden: () -> Unit = {})

    fun destroy()
}
