package renderer

import android.app.Activity
import android.view.View

/**
 * Shows one kind of ad inside FullscreenRendererActivity.
 */
interface Presenter {
	fun getView(): View

	fun start()

	/** The ad has played to its end. */
	fun isCompleted(): Boolean

	/** The ad is playing and not yet complete. */
	fun isInProgress(): Boolean

	/** Back pressed before the ad started playing. */
	fun handleBack()

	fun onPause()

	fun resume(activity: Activity)
}
