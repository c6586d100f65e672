package com.ixtenix.inventory.renderer2.mraid

import android.app.Activity
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.ixtenix.inventory.renderer2.common.RendererSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import qn.IntentLauncher
import rn.DisplayMetrics
import rn.Placement
import rn.State

/**
 * Once the creative's page has loaded, tells its mraid.js the placement, screen and state and fires
 * "ready"; then onWebPageLoadingFinished runs. Links the creative navigates to open outside the ad
 * when the settings redirect on open.
 */
class MraidWebViewClient(
	private val scope: CoroutineScope,
	private val settings: RendererSettings,
	private val displayMetrics: DisplayMetrics,
	private val state: State,
	private val placement: Placement,
	private val onWebPageLoadingFinished: () -> Unit
) : WebViewClient() {
	private var ready = false

	override fun onPageFinished(view: WebView, url: String?) {
		super.onPageFinished(view, url)
		if (ready) return
		ready = true
		scope.launch(Dispatchers.Main) {
			view.evaluateJavascript(
				"mraid.setPlacementType('${placement.jsName}');" + displayMetrics.script +
					"mraid.setState('${state.jsName}');mraid.fireReadyEvent();",
				null
			)
			onWebPageLoadingFinished()
		}
	}

	override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
		val activity = view.context as? Activity ?: return false
		if (!settings.isRedirectOnOpen || !request.isForMainFrame) return false
		IntentLauncher.launchActionViewIntent(activity, Uri.parse(request.url.toString()))
		return true
	}
}
