package urls

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import logging.Logger2

/** Opens a URL in the app that handles it (the browser or, for a video link, the video app). */
object UrlOpener {
    /** Returns false when no app can open [url]. */
    @JvmStatic
    fun open(url: String, activity: Activity): Boolean =
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            true
        } catch (e: ActivityNotFoundException) {
            Logger2.get().warn("No app opens '$url'", e)
            false
        }
}
