/*
 * Extends the shared ad adapter contract for banners with refresh and maximum-age intervals, view
 * creation and a context-dependent height.
 */
package com.ixtenix.inventory.navidad.ads.banners

import android.content.Context
import android.view.View
import com.ixtenix.inventory.navidad.core.adapters.AdAdapter
import display.AdViewParams

interface BannerAdAdapter : AdAdapter {
    val refreshIntervalMillis: Long
    val maxAgeMillis: Long

    fun createView(params: AdViewParams): View
    fun getBannerHeight(context: Context): Int
}
