package splash

import android.app.Activity
import android.content.Intent

/** Facts about how the splash activity was launched. */
class SplashHelper(private val activity: Activity) {
    /** True when the user reopened the app from the recent-apps list. */
    fun isLaunchedFromHistory(): Boolean {
        val flags = activity.intent?.flags ?: return false
        return flags and Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY != 0
    }
}
