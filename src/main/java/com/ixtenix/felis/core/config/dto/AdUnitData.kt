/*
 * Describes one ad unit: its identifier, a required retry interval, an optional refresh interval,
 * a required bid request and optional impression types and rendering settings.
 */
package com.ixtenix.felis.core.config.dto

import com.ixtenix.felis.core.rtb.dto.RtbRequestImpressionTypes

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class AdUnitData(
    val id: String,
    val retryLoadIntervalInSeconds: Int,
    val refreshIntervalInSeconds: Int?,
    val bidRequest: BidRequestData,
    val impressionTypes: List<RtbRequestImpressionTypes>?,
    val renderingControl: RenderingControlData?
)
