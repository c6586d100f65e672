package mediation

import com.applovin.mediation.adapter.MaxAdapter
import com.kidoz.sdk.api.interfaces.SDKEventListener

/**
 * Tells MAX how the Kidoz SDK initialisation the adapter started ended.
 */
class SdkInitListener(private val onCompletionListener: MaxAdapter.OnCompletionListener?) : SDKEventListener {
	override fun onInitSuccess() {
		onCompletionListener?.onCompletion(MaxAdapter.InitializationStatus.INITIALIZED_SUCCESS, null)
	}

	override fun onInitError(error: String?) {
		onCompletionListener?.onCompletion(MaxAdapter.InitializationStatus.INITIALIZED_FAILURE, error)
	}
}
