/*
 * Pairs a required list of impressions with ext, a required map from AdUnitType to maps of String
 * to MediatorQueryData.
 */
package com.ixtenix.felis.core.config.dto

import com.ixtenix.felis.core.rtb.dto.ImpressionData

import com.squareup.moshi.JsonClass

import mediation.AdUnitType
import mediation.MediatorQueryData

@JsonClass(generateAdapter = true)
internal data class BidRequestData(
    val impressions: List<ImpressionData>,
    val ext: Map<AdUnitType, @JvmSuppressWildcards Map<String, MediatorQueryData>>
)
