package com.ixtenix.compliance.core.renderer

import com.ixtenix.compliance.core.data.internal.persistence.model.PreferenceCollectorData
import java.io.IOException

/** The compliance page's reports about the collector it shows (main thread). */
interface ComplianceRendererListener {
    /** The collector was answered; [data] carries the payload to store. */
    @Throws(IOException::class)
    fun onSuccess(data: PreferenceCollectorData)

    fun onFailure(message: String)

    fun onScreenShown(preferenceCollectorId: String)

    fun onScreenClosed()

    /** The page was closed while the collection was going on. */
    fun onClosed()
}
