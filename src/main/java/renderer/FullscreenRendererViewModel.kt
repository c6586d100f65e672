package renderer

import androidx.lifecycle.ViewModel
import com.ixtenix.inventory.renderer.common.AdTag

/**
 * State of FullscreenRendererActivity that outlives a configuration change.
 */
class FullscreenRendererViewModel : ViewModel() {
	var adTag: AdTag? = null
	var backPressEnabled: Boolean = false
	var skipDialogEnabled: Boolean = false
	var ignoreSafeArea: Boolean = true
	/** While false, back is swallowed. */
	var closeEnabled: Boolean = true
	lateinit var presenter: Presenter

	/** Back after the ad completed: the owner is told the ad closed. */
	fun handleBackClose() {
		adTag?.settings?.receiver?.sendEvent(AdEventReceiver.CLOSED, null)
	}
}
