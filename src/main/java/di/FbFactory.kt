package di

import android.content.Context
import androidx.lifecycle.ProcessLifecycleOwner
import com.ixtenix.felis.core.FelisCore
import com.ixtenix.felis.videogallery.core.tracker.VideoGalleryTracker
import com.ixtenix.felis.videogallery.core.tracker.VideoGalleryTrackerImpl
import gf.KeyValueStorage

/**
 * Hands the video gallery its one tracker, built on first use from the felis core (analytics,
 * JSON) and bound to the process lifecycle, so its state is saved whenever the app stops.
 */
object FbFactory {

    @Volatile
    private var tracker: VideoGalleryTracker? = null

    @JvmStatic
    fun tracker(): VideoGalleryTracker =
        tracker ?: synchronized(this) {
            tracker ?: create().also { tracker = it }
        }

    private fun create(): VideoGalleryTracker {
        val core = requireCoreComponent() as CoreComponentImpl
        val storage = KeyValueStorage(
            core.context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
        )
        return VideoGalleryTrackerImpl(FelisCore.getAnalytics(), core.jsonParser(), storage).also {
            it.bindLifecycle(ProcessLifecycleOwner.get().lifecycle)
        }
    }

    private const val PREFERENCES = "video-gallery"
}
