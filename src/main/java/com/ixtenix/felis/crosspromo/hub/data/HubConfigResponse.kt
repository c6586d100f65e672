/*
 * Moshi's generated adapter reads a Boolean ad-label flag and an untyped list of hub config
 * entries.
 */
package com.ixtenix.felis.crosspromo.hub.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class HubConfigResponse(
    val showAdLabel: Boolean,
    val hubConfig: List<Any>
)
