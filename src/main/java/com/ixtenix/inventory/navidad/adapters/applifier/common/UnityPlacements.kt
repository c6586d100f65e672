/*
 * Reads an app id, a placement and an init timeout in milliseconds from a loosely typed map, with
 * absent strings defaulting to empty.
 */
package com.ixtenix.inventory.navidad.adapters.applifier.common

import androidx.annotation.Keep

import kotlin.time.Duration.Companion.seconds

@Keep
data class UnityPlacements(
    val appId: String,
    val placement: String,
    val initTimeoutMillis: Long
) {

    companion object {
        fun fromMap(map: Map<*, *>): UnityPlacements {
            val appId = map["appId"] as String? ?: ""
            val placement = map["placement"] as String? ?: ""

            val initTimeout =
                (map["t"] as String?)?.toLongOrNull() ?: 8.seconds.inWholeMilliseconds

            return UnityPlacements(appId, placement, initTimeout)
        }
    }
}
