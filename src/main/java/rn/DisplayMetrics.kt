package rn

import android.app.Activity

/**
 * Screen and maximum ad size in density-independent pixels, as MRAID reports them. An interstitial
 * may use the whole screen; an inline ad is bounded by the activity's content area.
 */
class DisplayMetrics(activity: Activity, placement: Placement) {
	val screenWidth: Int
	val screenHeight: Int
	val maxWidth: Int
	val maxHeight: Int

	init {
		val metrics = activity.resources.displayMetrics
		screenWidth = (metrics.widthPixels / metrics.density).toInt()
		screenHeight = (metrics.heightPixels / metrics.density).toInt()
		val content = activity.findViewById<android.view.View>(android.R.id.content)
		if (placement == Placement.INLINE && content != null && content.width > 0) {
			maxWidth = (content.width / metrics.density).toInt()
			maxHeight = (content.height / metrics.density).toInt()
		} else {
			maxWidth = screenWidth
			maxHeight = screenHeight
		}
	}

	val script: String
		get() = "mraid.setScreenSize($screenWidth,$screenHeight);mraid.setMaxSize($maxWidth,$maxHeight);"
}
