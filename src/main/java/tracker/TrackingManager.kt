package tracker

import android.content.Context
import com.ixtenix.felis.core.analytics.tracker.external.ExternalAnalyticsTracker
import kotlinx.coroutines.CoroutineScope
import logging.Logger2

/** Loads the trackers of outside analytics services when the config allows them. */
class TrackingManager(private val context: Context, val scope: CoroutineScope) {
    lateinit var config: ExternalTrackingConfig
    var externalTrackers: List<ExternalAnalyticsTracker> = emptyList()

    suspend fun initExternalTrackers() {
        if (!config.isEnabled) {
            Logger2.get().info("External tracking is switched off; {} trackers not loaded", externalTrackers.size)
            return
        }
        for (tracker in externalTrackers) {
            tracker.load(context)
        }
    }
}
