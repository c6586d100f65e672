/*
 * Schedules automatic interstitials for the TtfTv placement, using the interstitial configuration
 * for its waits and the O7Ads TtfTv load and show calls. A load waits for the largest of the
 * post-show, post-session-start and post-full-screen waits. A show waits for the session-start and
 * full-screen waits, and reloads follow reloadEvents.
 */
package com.ixtenix.felis.inventory.interstitial

import android.app.Activity
import com.ixtenix.felis.core.session.Session
import com.ixtenix.felis.inventory.FullScreenInventoryBase
import de.InterstitialPolicy
import com.ixtenix.ads.O7Ads
import com.ixtenix.ads.O7AdsLoadCallback as LoadListener
import com.ixtenix.ads.O7AdsShowCallback as ShowListener
import zd.InventoryEvent

internal class TtfTvInterstitial :
    FullScreenInventoryBase(),
    InterstitialPolicy {
    val reloadEvents: Set<InventoryEvent> =
        setOf(
            InventoryEvent.OnResume,
            InventoryEvent.OnLoadFailed,
            InventoryEvent.OnShowFinish,
            InventoryEvent.OnNewSession,
        )

    override val loadDelayMillis: Long
        get() {
            // Read once, so every term is measured against the same instant.
            val now = currentTimeMillis()
            return maxOf(
                durations.lastShowTime.clampElapsed(ads?.interstitial?.loadIntervalAfterShow ?: 0, now),
                session.sessionElapsedMillis().clampElapsed(ads?.interstitial?.loadDelayAfterSessionStart ?: 0, now),
                durations.lastFullScreenTime.clampElapsed(ads?.interstitial?.loadIntervalAfterFullScreen ?: 0, now),
                0L,
            )
        }

    override val isFullScreenActive: Boolean = true

    /**
     * Unlike the legacy interstitial, there is no initial-session term. The inner maxOf with 0L
     * keeps the whole result at zero or more.
     */
    override val cooldownMillis: Long
        get() {
            val now = currentTimeMillis()
            return maxOf(
                session.sessionElapsedMillis().clampElapsed(ads?.interstitial?.showDelayAfterSessionStart ?: 0, now),
                maxOf(durations.lastFullScreenTime.clampElapsed(ads?.interstitial?.showIntervalAfterFullScreen ?: 0, now), 0L),
            )
        }

    override val autoLoadEventSet: Set<InventoryEvent>
        get() = reloadEvents

    override fun doLoad(
        request: O7Ads,
        activity: Activity,
        listener: LoadListener,
    ) = request.loadTtftvInterstitial(activity, listener)

    /**
     * Sets the scene on the inventory's own session; the session argument is not read.
     */
    override fun trackShown(session: Session) {
        this.session.setScene(Session.Scene.Interstitial)
    }

    override fun doShow(
        request: O7Ads,
        activity: Activity,
        listener: ShowListener,
    ) = request.showTtftvInterstitial(activity, listener)
}
