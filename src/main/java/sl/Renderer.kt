package sl

import android.app.Activity
import android.view.View
import androidx.lifecycle.DefaultLifecycleObserver

/**
 * Shows one loaded ad: show() returns the view of an inline ad, or null when the ad opened full
 * screen. It follows the host's lifecycle and is released once done.
 */
interface Renderer : DefaultLifecycleObserver {
	fun show(parentActivity: Activity): View?

	fun release()
}
