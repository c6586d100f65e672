/*
 * Schedules automatic interstitial ads. A load waits for the largest of several configured delays,
 * a show is held back by a cooldown, and loading restarts on the events in reloadEvents. Load and
 * show requests go to the O7Ads interstitial calls, and a finished show sets the session scene to
 * Interstitial. When the ads or interstitial configuration is missing, every configured wait
 * becomes zero.
 */
package com.ixtenix.felis.inventory.fullscreen.interstitial

import android.app.Activity
import com.ixtenix.felis.core.session.Session
import com.ixtenix.felis.inventory.FullScreenInventoryBase
import de.InterstitialPolicy
import com.ixtenix.ads.O7Ads
import com.ixtenix.ads.O7AdsLoadCallback as LoadListener
import com.ixtenix.ads.O7AdsShowCallback as ShowListener
import zd.InventoryEvent

internal class LegacyAutomaticInterstitial :
    FullScreenInventoryBase(),
    InterstitialPolicy {
    /**
     * Events after which loading restarts automatically; autoLoadEventSet returns this set
     * unchanged.
     */
    val reloadEvents: Set<InventoryEvent> =
        setOf(
            InventoryEvent.OnLoadFailed,
            InventoryEvent.OnResume,
            InventoryEvent.OnShowFinish,
            InventoryEvent.OnNewSession,
        )

    /**
     * Each term passes a timestamp, its configured wait and the current time to clampElapsed. The
     * largest term wins, and the trailing 0L keeps the delay from going negative.
     */
    override val loadDelayMillis: Long
        get() =
            maxOf(
                // the first sessions additionally wait for the initial delay
                if (session.sessionCount <= ads?.interstitial?.initialSessionCount ?: 0) {
                    session.sessionElapsedMillis().clampElapsed(ads?.interstitial?.initialSessionDelay ?: 0, currentTimeMillis())
                } else {
                    0L
                },
                durations.lastShowTime.clampElapsed(ads?.interstitial?.loadIntervalAfterShow ?: 0, currentTimeMillis()),
                session.sessionElapsedMillis().clampElapsed(ads?.interstitial?.loadDelayAfterSessionStart ?: 0, currentTimeMillis()),
                durations.lastFullScreenTime.clampElapsed(ads?.interstitial?.loadIntervalAfterFullScreen ?: 0, currentTimeMillis()),
                0L,
            )

    override val isFullScreenActive: Boolean = true

    /**
     * Has the same shape as loadDelayMillis, but uses the show-side waits and does not use
     * lastShowTime.
     */
    override val cooldownMillis: Long
        get() =
            maxOf(
                // the first sessions additionally wait for the initial delay
                if (session.sessionCount <= ads?.interstitial?.initialSessionCount ?: 0) {
                    session.sessionElapsedMillis().clampElapsed(ads?.interstitial?.initialSessionDelay ?: 0, currentTimeMillis())
                } else {
                    0L
                },
                session.sessionElapsedMillis().clampElapsed(ads?.interstitial?.showDelayAfterSessionStart ?: 0, currentTimeMillis()),
                durations.lastFullScreenTime.clampElapsed(ads?.interstitial?.showIntervalAfterFullScreen ?: 0, currentTimeMillis()),
                0L,
            )

    override val autoLoadEventSet: Set<InventoryEvent>
        get() = reloadEvents

    override fun doLoad(
        request: O7Ads,
        activity: Activity,
        listener: LoadListener,
    ) = request.loadInterstitial(activity, listener)

    override fun trackShown(session: Session) {
        this.session.setScene(Session.Scene.Interstitial)
    }

    override fun doShow(
        request: O7Ads,
        activity: Activity,
        listener: ShowListener,
    ) = request.showInterstitial(activity, listener)
}
