/*
 * Extends the shared ad adapter contract with building a view from parameters and hiding it.
 */
package com.ixtenix.inventory.navidad.ads.mrec

import android.view.View
import com.ixtenix.inventory.navidad.core.adapters.AdAdapter
import display.AdViewParams

interface MrecAdAdapter : AdAdapter {
    fun createView(params: AdViewParams): View
    fun hide()
}
