/*
 * Schedules automatic rewarded ads. A load waits for the rewarded interval after the last show,
 * there is no show cooldown, and loading restarts on the events in reloadEvents. Requests go to
 * the O7Ads rewarded calls, and a finished show sets the session scene to RewardedVideo.
 */
package com.ixtenix.felis.inventory.fullscreen.rewarded

import android.app.Activity
import com.ixtenix.felis.core.session.Session
import com.ixtenix.felis.inventory.FullScreenInventoryBase
import he.RewardedPolicy
import java.util.Calendar
import com.ixtenix.ads.O7Ads
import com.ixtenix.ads.O7AdsLoadCallback as LoadListener
import com.ixtenix.ads.O7AdsShowCallback as ShowListener
import zd.InventoryEvent

internal class LegacyAutomaticRewarded :
    FullScreenInventoryBase(),
    RewardedPolicy {
    // interval used while no ads configuration is available
    val defaultIntervalMillis: Long = 300000 // 5min

    val reloadEvents: Set<InventoryEvent> =
        setOf(
            InventoryEvent.OnLoadFailed,
            InventoryEvent.OnResume,
            InventoryEvent.OnShowFinish,
            InventoryEvent.OnNewSession,
        )

    override val loadDelayMillis: Long
        get() =
            maxOf(
                durations.lastShowTime.clampElapsed(ads?.rewarded?.interval ?: defaultIntervalMillis, Calendar.getInstance().timeInMillis),
                0L,
            )

    override val isFullScreenActive: Boolean
        get() = durations.lastShowTime + (ads?.rewarded?.interval ?: 0) - durations.lastLoadTime > 0

    override val autoLoadEventSet: Set<InventoryEvent>
        get() = reloadEvents

    override val cooldownMillis: Long
        get() = 0L

    override fun doLoad(
        request: O7Ads,
        activity: Activity,
        listener: LoadListener,
    ) = request.loadRewarded(activity, listener)

    override fun trackShown(session: Session) {
        this.session.setScene(Session.Scene.RewardedVideo)
    }

    override fun doShow(
        request: O7Ads,
        activity: Activity,
        listener: ShowListener,
    ) = request.showRewarded(activity, listener)
}
