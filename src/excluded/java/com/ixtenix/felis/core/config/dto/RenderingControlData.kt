package com.ixtenix.felis.core.config.dto

import g10.r_2

/**
 * Every field is nullable, so callers must handle an unset flag or delay.
 */
@r_2(generateAdapter = true)
internal data class RenderingControlData(
    val useStoreOverlay: Boolean?,
    val showAdLabel: Boolean?,
    val showCloseButtonAfter: Int?
)
