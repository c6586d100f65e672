package com.ixtenix.inventory.renderer2.common

import android.app.Activity
import android.os.ResultReceiver
import com.ixtenix.inventory.renderer.common.AdTag
import com.ixtenix.inventory.renderer.common.FullscreenRendererActivity
import renderer.AdEventReceiver

/**
 * The MRAID renderer's entry to the one full-screen renderer activity: its HTML content is shown as
 * a web ad, with these settings for the MraidWebView (read back through [settings]) and its events
 * passed on to the given receiver.
 */
private var currentSettings: RendererSettings? = null

internal var FullscreenRendererActivity.Companion.settings: RendererSettings?
	get() = currentSettings
	set(value) {
		currentSettings = value
	}

internal fun FullscreenRendererActivity.Companion.newInstance(
	parent: Activity,
	content: String,
	settings: RendererSettings?,
	resultReceiver: ResultReceiver?
) {
	this.settings = settings
	val receiver = resultReceiver as? AdEventReceiver
		?: AdEventReceiver { code, bundle -> resultReceiver?.send(code, bundle) }
	newInstance(parent, AdTag.WebAd(content), receiver)
}
