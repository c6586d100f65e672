/*
 * Holds the renderer's timing and behaviour options, which RendererSettingsJsonAdapter maps to
 * short JSON keys. Only the first six properties are read or written. The @Transient ones keep
 * their defaults after parsing, and backPressEnabled is the only one that can change after
 * construction.
 */
package com.ixtenix.inventory.renderer2.common

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.ixtenix.inventory.renderer.plugins.om.OMSettings as OmSettings
import kotlin.jvm.Transient
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * A missing key takes the default shown here, such as 2 s or 5 s, but an explicit JSON null sets a
 * Duration to null.
 */
@JsonClass(generateAdapter = true)
data class RendererSettings(
    @Json(name = "eCA")
    val enableClickAfter: Duration? = 2.toDuration(DurationUnit.SECONDS),
    @Json(name = "sCBA")
    val showCloseButtonAfter: Duration? = 5.toDuration(DurationUnit.SECONDS),
    @Json(name = "iBR")
    val isRedirectOnOpen: Boolean = true,
    @Json(name = "sVDE")
    val isSkipDialogEnabled: Boolean = true,
    @Json(name = "sBVDS")
    val skipButtonVisibleDelay: Duration? = null,
    @Json(name = "cBVDS")
    val closeButtonVisibleDelay: Duration? = null,
    @Transient
    val isFullscreen: Boolean? = false,
    @Transient
    val isRewarded: Boolean = false,
    @Transient
    val omSettings: OmSettings = OmSettings(),
    @Transient
    var backPressEnabled: Boolean = true
)
