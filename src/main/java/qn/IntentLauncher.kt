package qn

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import Logging

/** Opens links of ads outside the app. */
object IntentLauncher {
	@JvmStatic
	fun launchActionViewIntent(activity: Activity, uri: Uri) {
		try {
			activity.startActivity(Intent(Intent.ACTION_VIEW, uri))
		} catch (e: ActivityNotFoundException) {
			Logging.log.warn("No activity to open $uri")
		}
	}
}
