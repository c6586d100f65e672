package web

import android.app.Activity
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.ixtenix.inventory.renderer.common.FullscreenRendererActivity
import com.ixtenix.inventory.renderer.common.RendererSettings
import com.ixtenix.inventory.renderer2.common.settings
import com.ixtenix.inventory.renderer2.mraid.MraidWebView
import kotlinx.coroutines.MainScope
import renderer.AdEventReceiver
import renderer.Presenter
import rn.State
import un.Finishable

/**
 * Shows an HTML (MRAID) creative full screen in an MraidWebView. The creative closing itself (or
 * unloading) calls onClosed; the ad counts as complete from then on.
 */
class WebPresenter(
	webContent: String,
	receiver: AdEventReceiver,
	private val activity: Activity,
	settings: RendererSettings,
	private val onClosed: () -> Unit
) : Presenter {
	private var closed = false

	internal val mraidWebView = MraidWebView(
		activity,
		webContent,
		State.EXPANDED,
		(activity as? LifecycleOwner)?.lifecycleScope ?: MainScope(),
		receiver,
		FullscreenRendererActivity.settings
			?: com.ixtenix.inventory.renderer2.common.RendererSettings(
				isFullscreen = true,
				omSettings = settings.omSettings,
				backPressEnabled = settings.backPressEnabled
			)
	).also {
		it.webView.tag = Finishable {
			closed = true
			onClosed()
		}
	}

	override fun getView(): View = mraidWebView.webView

	override fun start() {
		mraidWebView.loadHtml()
		(activity as? LifecycleOwner)?.lifecycle?.addObserver(mraidWebView)
	}

	override fun isCompleted(): Boolean = closed

	/** Interaction is up to the creative: it is never in an uninterruptible playback. */
	override fun isInProgress(): Boolean = false

	override fun handleBack() {
		closed = true
		onClosed()
	}

	override fun onPause() {
		mraidWebView.webView.onPause()
	}

	override fun resume(activity: Activity) {
		mraidWebView.webView.onResume()
	}
}
