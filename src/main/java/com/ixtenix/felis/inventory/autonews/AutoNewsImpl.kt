/*
 * Auto news full-screen slot that loads on each new-session event and has no cooldown between
 * shows. Its load delay waits until the start of the day after the timestamp held in the
 * repository. During a first session, the delay is at least one day. The base class reports timer
 * updates through onTimersUpdated, which writes that timestamp back, and it loads and shows
 * through the O7Ads auto news calls.
 */
package com.ixtenix.felis.inventory.autonews

import android.app.Activity
import news.AutoNews
import news.AutoNewsRepository
import com.ixtenix.felis.core.session.Session
import com.ixtenix.felis.inventory.FullScreenInventoryBase
import com.ixtenix.ads.O7Ads
import com.ixtenix.ads.O7AdsLoadCallback as LoadListener
import com.ixtenix.ads.O7AdsShowCallback as ShowListener
import zd.InventoryEvent
import java.util.Calendar
import java.util.concurrent.TimeUnit
import kotlin.math.max

class AutoNewsImpl(
    private val repository: AutoNewsRepository,
) : FullScreenInventoryBase(), AutoNews {

    override val isFullScreenActive = true

    private val adTriggers = setOf(InventoryEvent.OnNewSession)

    override val autoLoadEventSet
        get() = adTriggers

    override val cooldownMillis = 0L

    /**
     * Takes the larger of the first-session delay and the time left until the day after the stored
     * timestamp, never below zero; stored 15:00 on day 1 and now 16:00 on day 1 gives 8 hours,
     * while a timestamp two days old gives 0.
     */
    override val loadDelayMillis
        get() =
            max(
                if (session.isFirstSession()) {
                    TimeUnit.DAYS.toMillis(1)
                } else {
                    0L
                },
                max(
                    Calendar.getInstance()
                        .apply {
                            // Hour and minute are set to zero below, but seconds and milliseconds
                            // come from the new Calendar's current time.
                            timeInMillis = repository.getTimestamp()
                        }
                        .let { stored ->
                            // start of the day after the stored time
                            Calendar.getInstance().apply {
                                set(
                                    stored.get(Calendar.YEAR),
                                    stored.get(Calendar.MONTH),
                                    stored.get(Calendar.DAY_OF_MONTH),
                                    0,
                                    0,
                                )
                                add(Calendar.DAY_OF_MONTH, 1)
                            }
                        }
                        .timeInMillis - currentTimeMillis(),
                    0L,
                ),
            )

    /**
     * The value stored here is what loadDelayMillis later reads through repository.getTimestamp.
     */
    override fun onTimersUpdated(millis: Long) {
        repository.setTimestamp(millis)
    }

    /**
     * Sets the scene on this class's own session property; the session argument is not used.
     */
    override fun trackShown(session: Session) {
        this.session.setScene(Session.Scene.CrossPromo)
    }

    override fun doLoad(request: O7Ads, activity: Activity, loadListener: LoadListener) =
        request.loadAutoNews(activity, loadListener)

    override fun doShow(request: O7Ads, activity: Activity, showListener: ShowListener) =
        request.showAutoNews(
            activity,
            showListener,
        )
}
