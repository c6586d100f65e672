/*
 * Adapts the shared full-screen inventory flow to splash ads. Loading and showing go straight to
 * the ad SDK's splash calls with the given activity and listener, and a shown splash sets the
 * SplashAd scene on the session.
 */
package com.ixtenix.felis.inventory.splash

import com.ixtenix.ads.O7Ads
import com.ixtenix.ads.O7AdsLoadCallback as LoadListener
import com.ixtenix.ads.O7AdsShowCallback as ShowListener
import android.app.Activity
import com.ixtenix.felis.core.session.Session
import com.ixtenix.felis.inventory.FullScreenInventoryBase
import splashad.SplashAdApi
import kotlin.time.Duration

class SplashAdImpl :
    FullScreenInventoryBase(),
    SplashAdApi {
    override val loadDelayMillis: Long = 0L
    /**
     * Unlike the Long fields, loadDuration has no override, so nothing in the supertypes requires
     * it.
     */
    val loadDuration = Duration.ZERO
    override val cooldownMillis = 0L

    override val isFullScreenActive: Boolean = false

    override fun trackShown(session: Session) {
        session.setScene(Session.Scene.SplashAd)
    }

    override fun doLoad(
        adRequest: O7Ads,
        activity: Activity,
        listener: LoadListener
    ) = adRequest.loadSplash(activity, listener)

    override fun doShow(
        adRequest: O7Ads,
        activity: Activity,
        listener: ShowListener
    ) = adRequest.showSplash(activity, listener)
}
