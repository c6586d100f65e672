package com.ixtenix.felis.inventory.splash

import adunit.AdRequest
import adunit.LoadListener
import adunit.ShowListener
import android.app.Activity
import com.ixtenix.felis.core.session.Session
import com.ixtenix.felis.inventory.FullScreenInventoryBase
import splashad.SplashAdApi
import kotlin.time.Duration

class SplashAdImpl :
    FullScreenInventoryBase(),
    SplashAdApi {
    /**
     * Both values are zero, so the base class gets no delay and no duration for splash loads.
     */
    override suspend fun loadDelay(): Long = 0L
    override val loadDuration = Duration.ZERO

    override val isFullScreenActive: Boolean = false

    override fun trackShown(session: Session) {
        sceneTracker.trackScene(Session.Scene.SplashAd)
    }

    /**
     * When adUnits is null nothing is loaded and null is returned. doShow behaves the same way.
     */
    override fun doLoad(
        adRequest: AdRequest,
        activity: Activity,
        listener: LoadListener
    ) = adUnits?.loadSplash(activity, listener)

    override fun doShow(
        adRequest: AdRequest,
        activity: Activity,
        listener: ShowListener
    ) = adUnits?.showSplash(activity, listener)
}
