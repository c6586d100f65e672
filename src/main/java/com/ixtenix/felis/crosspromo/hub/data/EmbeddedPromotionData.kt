/*
 * Holds an embedded promotion's raw ad markup together with its optional parsed payload, fallback
 * creative type, inline-install flag and close-button delay.
 */
package com.ixtenix.felis.crosspromo.hub.data

import creative.CreativeType

import com.squareup.moshi.JsonClass

internal data class EmbeddedPromotionData(
    val rawAdm: String,
    val payload: Payload? = null,
    val fallbackCreativeType: CreativeType,
    val isInlineInstallEnabled: Boolean,
    val showCloseButtonAfter: Int
) {
    /**
     * Only Payload gets a generated adapter; a missing key falls back to its default, so absent
     * strings read as empty and absent lists as empty lists.
     */
    @JsonClass(generateAdapter = true)
    data class Payload(
        val actionType: EmbeddedPromotionActionType? = null,
        val actionUrl: String = "",
        val impressionTrackers: List<String> = emptyList(),
        val clickTrackers: List<String> = emptyList(),
        val imageUrl: String = "",
        val markup: String = "",
    )
}
