/*
 * Writes a renderer event's error code and message into a Bundle under two fixed keys.
 */
package util

import android.os.Bundle

/**
 * Error details of a renderer event.
 */
object BundleUtils {
	const val ERROR_CODE = "error_code"
	const val ERROR_MESSAGE = "error_message"

	@JvmStatic
	fun putError(bundle: Bundle, code: String, message: String) {
		bundle.putString(ERROR_CODE, code)
		bundle.putString(ERROR_MESSAGE, message)
	}
}
