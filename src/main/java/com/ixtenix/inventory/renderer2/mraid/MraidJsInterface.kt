/*
 * Bridges mraid.js to the renderer: each annotated method is exposed to the page's script, wraps
 * its arguments in one MraidAction and queues it through a single main-looper Handler for
 * onAction.
 */
package com.ixtenix.inventory.renderer2.mraid

import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface

/**
 * The "AndroidMraidInterface" object mraid.js calls; each call is handed on as an MraidAction on
 * the main thread.
 */
class MraidJsInterface(private val onAction: (MraidAction) -> Unit) {
	private val handler = Handler(Looper.getMainLooper())

	private fun post(action: MraidAction) {
		// The action runs after the script's call has already returned, and actions run in the
		// order the script made the calls.
		handler.post { onAction(action) }
	}

	@JavascriptInterface
	fun open(url: String) = post(MraidAction.Open(Uri.parse(url)))

	@JavascriptInterface
	fun close() = post(MraidAction.Close())

	@JavascriptInterface
	fun unload() = post(MraidAction.Unload)

	@JavascriptInterface
	fun privacy() = post(MraidAction.Privacy())

	@JavascriptInterface
	fun videoStarted() = post(MraidAction.VideoStarted())

	@JavascriptInterface
	fun unsupported(command: String) = post(MraidAction.Unsupported(command))
}
