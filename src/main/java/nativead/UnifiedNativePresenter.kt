package nativead

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import renderer.Presenter

/**
 * Shows a native ad view that its network has already filled; onShown is called once it is on
 * screen. A native ad has no playback: it is never in progress, and complete once shown.
 */
class UnifiedNativePresenter(
	private val adView: View,
	activity: Activity,
	private val onShown: () -> Unit
) : Presenter {
	private val root = FrameLayout(activity)
	private var shown = false

	override fun getView(): View = root

	override fun start() {
		(adView.parent as? ViewGroup)?.removeView(adView)
		root.addView(adView, FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
		shown = true
		onShown()
	}

	override fun isCompleted(): Boolean = shown

	override fun isInProgress(): Boolean = false

	override fun handleBack() {
		// Before start() there is nothing on screen to leave.
	}

	override fun onPause() {
		// A static view keeps nothing running.
	}

	override fun resume(activity: Activity) {
		// A static view has nothing to restart.
	}
}
