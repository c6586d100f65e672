package launcher

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import logging.Logger2

/** Starts the app that handles a URL in a task of its own, so the user comes back with Back. */
object ExternalAppLauncher {
    /** Returns false when no app can open [url]. */
    @JvmStatic
    fun launch(activity: Activity, url: String): Boolean =
        try {
            activity.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
            true
        } catch (e: ActivityNotFoundException) {
            Logger2.get().warn("No app launches '$url'", e)
            false
        }
}
