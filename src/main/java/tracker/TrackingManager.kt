/*
 * Decides whether to load the external analytics trackers. The user's setting is checked first,
 * then compliance for third-party analytics. Either refusal logs and returns before any tracker
 * loads; otherwise each tracker in externalTrackers is loaded with the stored context.
 */
package tracker

import android.content.Context
import com.ixtenix.felis.core.analytics.tracker.external.ExternalAnalyticsTracker
import com.ixtenix.talkingfriends.compliance.FriendsCompliance
import kotlinx.coroutines.CoroutineScope
import logging.Logger2

/** Loads the trackers of outside analytics services when the config and the compliance module allow them. */
class TrackingManager(private val context: Context, val scope: CoroutineScope) {
    /**
     * Must be assigned before initExternalTrackers, or reading it throws.
     */
    lateinit var config: ExternalTrackingConfig
    var externalTrackers: List<ExternalAnalyticsTracker> = emptyList()

    suspend fun initExternalTrackers() {
        if (!config.isEnabled) {
            Logger2.get().info("External tracking is switched off; {} trackers not loaded", externalTrackers.size)
            return
        }
        if (!FriendsCompliance.checkCompliance("THIRD_PARTY_ANALYTICS")) {
            Logger2.get().info("Third-party analytics not allowed; {} trackers not loaded", externalTrackers.size)
            return
        }
        for (tracker in externalTrackers) {
            tracker.load(context)
        }
    }
}
