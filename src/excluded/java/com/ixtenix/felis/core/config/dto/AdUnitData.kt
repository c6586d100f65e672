package com.ixtenix.felis.core.config.dto

import com.ixtenix.felis.core.rtb.dto.RtbRequestImpressionTypes

import g10.r_2

/**
 * Serialized under the short keys i, rLIS, rIS, bR, iTs and rC.
 */
@r_2(generateAdapter = true)
internal data class AdUnitData(
    val id: String,
    val retryLoadIntervalInSeconds: Int,
    val refreshIntervalInSeconds: Int?,
    val bidRequest: BidRequestData,
    val impressionTypes: List<RtbRequestImpressionTypes>?,
    val renderingControl: RenderingControlData?
)
