/*
 * Shows one ad full screen. newInstance stores the AdTag in a static map under its hash code and
 * starts this activity with that key. onCreate takes the tag out of the map, copies its settings
 * into the view model and builds a presenter for the ad's kind. It then shows the presenter's view
 * and starts it. Pause and resume go to the presenter, and the back key is handled according to
 * the presenter's state and the tag's settings.
 */
package com.ixtenix.inventory.renderer.common

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.activity.ComponentActivity
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import nativead.UnifiedNativePresenter
import renderer.AdEventReceiver
import renderer.FullscreenRendererViewModel
import renderer.applyWindowInsets
import util.BundleUtils
import video.VideoPresenter
import web.WebPresenter
import java.lang.ref.WeakReference
import java.util.LinkedHashMap
import kotlin.time.Duration

internal class FullscreenRendererActivity : ComponentActivity() {
	private val viewModel: FullscreenRendererViewModel by viewModels()
	/**
	 * When onCreate finds no tag, viewModel.adTag is null at the first use, so a new
	 * AdEventReceiver gets the error event.
	 */
	private val eventSender: AdEventReceiver by lazy { viewModel.adTag?.settings?.receiver ?: AdEventReceiver() }
	private val closeButton: AppCompatImageView by lazy { AppCompatImageView(this) }
	private val container: LinearLayout by lazy { LinearLayout(this) }

	companion object {
		private const val AD_TAG_ID_KEY = "ad_tag_id"

		/**
		 * Set only after onCreate has found a tag.
		 */
		var reference: WeakReference<FullscreenRendererActivity>? = null
		/**
		 * Holds each tag from newInstance until onCreate removes it, so the AdTag object itself
		 * never goes through the Intent.
		 */
		private val adTags: MutableMap<Int, AdTag> = LinkedHashMap()

		fun newInstance(
			parent: Activity,
			adTag: AdTag,
			receiver: AdEventReceiver = AdEventReceiver()
		) {
			// Stored on the settings so that eventSender in the started activity uses this
			// receiver.
			adTag.settings.receiver = receiver
			// The same key goes into the extra and the map, so onCreate can look the tag up.
			val id = adTag.hashCode()
			val intent = Intent(parent, FullscreenRendererActivity::class.java)
			intent.putExtra(AD_TAG_ID_KEY, id)
			adTags[id] = adTag
			parent.startActivity(intent)
		}
	}

	private fun applyCutoutMode(window: Window?) {
		// Runs only when safe-area insets are ignored and the API level is 28 or higher.
		if (viewModel.ignoreSafeArea && Build.VERSION.SDK_INT >= 28) {
			window?.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
			window?.attributes?.let { it.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES }
		}
	}

	/**
	 * A null delay shows the button at once. The coroutine belongs to lifecycleScope, so it is
	 * cancelled when the activity is destroyed.
	 */
	fun showCloseButtonAfter(showAfter: Duration?, onSkip: () -> Unit): Job {
		return lifecycleScope.launch {
			showAfter?.let { delay(it) }
			showCloseButtonWithSkipAction(onSkip)
		}
	}

	private fun showCloseButtonWithSkipAction(onSkip: () -> Unit): Job {
		return lifecycleScope.launch(Dispatchers.Main) {
			closeButton.visibility = View.VISIBLE
			closeButton.setOnClickListener { onSkip() }
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		// Edge-to-edge is switched on before super.onCreate.
		enableEdgeToEdge()
		super.onCreate(savedInstanceState)

		// remove consumes the entry. A missing extra becomes -1, and a key with no entry gives a
		// null tag.
		val intentAdTag = adTags.remove(intent.getIntExtra(AD_TAG_ID_KEY, -1))
		viewModel.backPressEnabled = intentAdTag?.settings?.backPressEnabled ?: false
		viewModel.skipDialogEnabled = intentAdTag?.settings?.isSkipDialogEnabled ?: false
		// With no tag the defaults are: no back press, no skip dialog, and safe area ignored. A
		// null isIgnoreSafeArea also counts as true.
		viewModel.ignoreSafeArea = intentAdTag?.settings?.isIgnoreSafeArea ?: true
		viewModel.adTag = intentAdTag

		val adTag = viewModel.adTag

		if (adTag == null) {
			val bundle = Bundle()
			BundleUtils.putError(bundle, "-1", "Ad tag is null.")
			// Event 3 with error code "-1" is sent, and the activity finishes before any presenter
			// is built.
			eventSender.sendEvent(3, bundle)
			finish()
			return
		}

		reference = WeakReference(this)
		window?.let {
			applyWindowInsets(it, container)
			applyCutoutMode(it)
		}
		val settings = adTag.settings

		settings.orientation?.also { requestedOrientation = it }

		// Video, playable and web presenters finish the activity from their end callback. A native
		// presenter only shows the close button after settings.showCloseButtonAfter, and tapping
		// it finishes the activity.
		viewModel.presenter = when (adTag) {
			is AdTag.VideoAd, is AdTag.PlayableAd -> {
				VideoPresenter(
					adTag,
					lifecycleScope,
					this
				) {
					finish()
				}
			}

			is AdTag.WebAd -> {
				WebPresenter(
					adTag.webContent,
					eventSender,
					this,
					settings
				) {
					finish()
				}
			}

			is AdTag.NativeAd -> {
				UnifiedNativePresenter(
					adTag.adView,
					this
				) {
					showCloseButtonAfter(adTag.settings.showCloseButtonAfter) { finish() }
				}
			}
		}
		setContentView(viewModel.presenter.getView())
		viewModel.presenter.start()
	}

	/**
	 * Cases are checked in order. When close is disabled, the key is swallowed. A completed ad
	 * with back press enabled closes. An ad in progress with the skip dialog enabled asks first.
	 * An ad that is neither started nor completed goes to presenter.handleBack. Any other case
	 * sends event 6 and uses the default handling.
	 */
	override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
		return when {
			keyCode != KeyEvent.KEYCODE_BACK -> super.onKeyDown(keyCode, event)
			!viewModel.closeEnabled -> true
			viewModel.backPressEnabled && viewModel.presenter.isCompleted() -> {
				viewModel.handleBackClose()
				super.onKeyDown(keyCode, event)
			}

			viewModel.presenter.isInProgress() && viewModel.skipDialogEnabled -> {
				showExitDialog(this) { finish() }
				true
			}

			!viewModel.presenter.isInProgress() && !viewModel.presenter.isCompleted() -> {
				viewModel.presenter.handleBack()
				true
			}

			else -> {
				eventSender.sendEvent(6, null)
				super.onKeyDown(keyCode, event)
			}
		}
	}

	override fun onPause() {
		super.onPause()
		// A finishing activity does not pause its presenter.
		if (isFinishing) {
			return
		}
		viewModel.presenter.onPause()
	}

	override fun onResume() {
		super.onResume()
		viewModel.presenter.resume(this)
	}

	override fun onConfigurationChanged(newConfig: Configuration) {
		super.onConfigurationChanged(newConfig)
		// The insets and cutout mode are applied again after a configuration change.
		applyCutoutMode(window)
		applyWindowInsets(window, container)
	}

	private fun showExitDialog(context: Context, onSkip: () -> Unit) {
		val builder = AlertDialog.Builder(
			ContextThemeWrapper(context, 2132148778)
		)
		builder.setTitle(context.getString(2132083641))
		builder.setMessage(context.getString(2132083638))
		builder.setCancelable(false)
		builder.setNegativeButton(
			context.getString(2132083640)
		) { _, _ ->
			onSkip()
		}
		builder.setPositiveButton(
			context.getString(2132083639)
		) { _, _ ->
			onResume()
		}
		val dialog = builder.create()
		// Not-focusable is set while the dialog is shown and the system bars are hidden, then
		// cleared.
		dialog.window?.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
		dialog.show()
		dialog.window?.run {
			WindowInsetsControllerCompat(this, decorView).hide(WindowInsetsCompat.Type.systemBars())
			WindowCompat.setDecorFitsSystemWindows(this, false)
		}
		dialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
		// Pauses the presenter while the dialog is open. "Continue" resumes it through onResume,
		// and the other button runs onSkip.
		onPause()
	}
}
