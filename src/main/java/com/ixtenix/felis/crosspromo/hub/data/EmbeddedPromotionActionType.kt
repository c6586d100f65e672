/*
 * Action types for an embedded promotion, with @Json naming the uppercase wire strings AD and
 * OPEN_STORE.
 */
package com.ixtenix.felis.crosspromo.hub.data

import androidx.annotation.Keep

import com.squareup.moshi.Json

@Keep
internal enum class EmbeddedPromotionActionType {
    @Json(name = "AD")
    AD,
    @Json(name = "OPEN_STORE")
    OPEN_STORE;

    companion object
}
