/*
 * Options that set how an ad is rendered, read by FullscreenRendererActivity and the presenters.
 * Moshi generates the JSON adapter. Fields marked @Transient are not read from JSON and keep their
 * defaults unless code sets them, as newInstance does with receiver.
 */
package com.ixtenix.inventory.renderer.common

import com.squareup.moshi.JsonClass
import com.ixtenix.inventory.renderer.plugins.om.OMSettings as OmSettings
import renderer.AdEventReceiver
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

@JsonClass(generateAdapter = true)
data class RendererSettings(
	val enableClickAfter: Duration? = 2.toDuration(DurationUnit.SECONDS),
	val showCloseButtonAfter: Duration? = 5.toDuration(DurationUnit.SECONDS),
	val useInternalBrowser: Boolean = false,
	val useInlineInstall: Boolean = true,
	val isSkipDialogEnabled: Boolean = true,
	val isIgnoreSafeArea: Boolean? = false,
	val preloadInBackground: Boolean? = false,
	@Transient
	val userAgent: String = "",
	@Transient
	val isFullscreen: Boolean? = false,
	@Transient
	val isLandscape: Boolean? = false,
	@Transient
	val isRewarded: Boolean = false,
	@Transient
	val omSettings: OmSettings = OmSettings(),
	@Transient
	val backPressEnabled: Boolean = true,
	@Transient
	val mraidLoggingEnabled: Boolean = false,
	@Transient
	val orientation: Int? = null,
	@Transient
	var receiver: AdEventReceiver? = null
)
