package renderer

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver

/**
 * Carries a renderer's ad events to the ad's owner on the main thread: 3 error (BundleUtils keys),
 * 4 clicked, 6 closed, 7 privacy opened, 8 video started.
 */
open class AdEventReceiver(
	private val onEvent: ((Int, Bundle?) -> Unit)? = null
) : ResultReceiver(Handler(Looper.getMainLooper())) {

	fun sendEvent(code: Int, bundle: Bundle?) = send(code, bundle)

	override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
		onEvent?.invoke(resultCode, resultData)
	}

	companion object {
		const val ERROR = 3
		const val CLICKED = 4
		const val CLOSED = 6
		const val PRIVACY = 7
		const val VIDEO_STARTED = 8
	}
}
