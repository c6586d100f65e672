package com.ixtenix.felis.core.config.dto

import com.ixtenix.felis.core.rtb.dto.ImpressionData

import g10.r_2

import mediation.AdUnitType
import mediation.MediatorQueryData

/**
 * Both fields are required, and ext maps each AdUnitType to a map of mediator data.
 */
@r_2(generateAdapter = true)
internal data class BidRequestData(
    val impressions: List<ImpressionData>,
    val ext: Map<AdUnitType, @JvmSuppressWildcards Map<String, MediatorQueryData>>
)
