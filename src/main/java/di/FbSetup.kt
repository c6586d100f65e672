package di

import ads.BannerAdController
import ads.MrecAdController
import android.content.Context
import com.ixtenix.gingersbirthdayfree.R
import feed.FeedClient
import javax.inject.Provider

/**
 * What the video gallery screens share: the content feed and the ad controllers. The feed's address
 * is the setting [FEED_URL_KEY] in the [SETTINGS] preferences, by default the vg_feed_url string.
 */
class FbSetup(private val context: Context) {

    /** Read at each use, so a changed setting holds for the next load. */
    val feed: FeedClient
        get() = FeedClient(
            context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE)
                .getString(FEED_URL_KEY, null) ?: context.getString(R.string.vg_feed_url)
        )

    /** Each screen gets its own controllers; the gallery has no banner inventory of its own. */
    val banner: Provider<BannerAdController> = Provider { BannerAdController(null) }
    val mrec: Provider<MrecAdController> = Provider { MrecAdController() }

    companion object {
        const val SETTINGS = "video-gallery-settings"
        const val FEED_URL_KEY = "feed-url"

        @Volatile
        private var instance: FbSetup? = null

        @JvmStatic
        fun get(context: Context): FbSetup =
            instance ?: synchronized(this) {
                instance ?: FbSetup(context.applicationContext).also { instance = it }
            }
    }
}
