/*
 * Declares the game's ad API. Setup and lifecycle come first: init, updateSettings, destroy,
 * onResume and onPause. Full-screen formats then have a load and show pair, and formats drawn into
 * a container have preload or load plus start or show, with a stop or close. Load calls answer
 * through O7AdsLoadCallback and show calls through O7AdsShowCallback. The companion holds one
 * O7Interstitials for the whole process.
 */
package com.ixtenix.ads

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup

/**
 * The game's ad interface: one API for every ad format, served by the mediation engine
 * (`O7AdsNavidad`). [getInterstitials] is the static entry the game's postitial code reads.
 */
interface O7Ads {

    /**
     * init suspends, so it must be called from a coroutine.
     */
    suspend fun init(context: Context, settings: AdsSettings)

    /**
     * The lambda runs with AdsSettings as its receiver, so a caller changes fields in place, e.g.
     * updateSettings { isTrackingOn = true }.
     */
    suspend fun updateSettings(update: AdsSettings.() -> Unit)

    fun destroy()

    fun onResume(activity: Activity)

    fun onPause(activity: Activity)

    /**
     * The result is a list of permission names, which may be empty.
     */
    fun getExternalDangerousPermissions(): List<String>

    fun loadSplash(activity: Activity, o7AdsLoadCallback: O7AdsLoadCallback)

    fun showSplash(activity: Activity, o7AdsShowCallback: O7AdsShowCallback)

    fun loadInterstitial(activity: Activity, o7AdsLoadCallback: O7AdsLoadCallback)

    fun showInterstitial(activity: Activity, o7AdsShowCallback: O7AdsShowCallback)

    /** The interstitial of the TV part of the app (ad unit ttftv-interstitial). */
    fun loadTtftvInterstitial(activity: Activity, o7AdsLoadCallback: O7AdsLoadCallback)

    fun showTtftvInterstitial(activity: Activity, o7AdsShowCallback: O7AdsShowCallback)

    fun loadRewarded(activity: Activity, o7AdsLoadCallback: O7AdsLoadCallback)

    fun showRewarded(activity: Activity, o7AdsShowCallback: O7AdsShowCallback)

    fun preloadBanners(activity: Activity, o7AdsLoadCallback: O7AdsLoadCallback)

    /**
     * The banner is drawn into the caller's container, and events for it go to the given show
     * callback.
     */
    fun startBanners(activity: Activity, container: ViewGroup, o7AdsShowCallback: O7AdsShowCallback)

    fun stopBanners()

    fun preloadAdjustableBanners(activity: Activity, o7AdsLoadCallback: O7AdsLoadCallback)

    /**
     * Adjustable banners have their own preload, start and stop calls, separate from the plain
     * banner ones.
     */
    fun startAdjustableBanners(activity: Activity, container: ViewGroup, o7AdsShowCallback: O7AdsShowCallback)

    fun stopAdjustableBanners()

    fun bannerPositionChanged()

    /** In pixels. */
    fun bannerMaxHeight(): Int

    fun loadMrec(activity: Activity, o7AdsLoadCallback: O7AdsLoadCallback)

    fun showMrec(activity: Activity, container: ViewGroup, o7AdsShowCallback: O7AdsShowCallback)

    fun closeMrec()

    fun loadNative(activity: Activity, o7AdsLoadCallback: O7AdsLoadCallback)

    /**
     * adViews maps String keys to the host's own views for the native ad to use.
     */
    fun showNative(activity: Activity, o7AdsShowCallback: O7AdsShowCallback, adViews: Map<String, View>)

    fun isNativeAdReady(): Boolean

    fun closeNative()

    fun loadGameWallGrid(activity: Activity, o7AdsLoadCallback: O7AdsLoadCallback)

    fun showGameWallGrid(activity: Activity, o7AdsShowCallback: O7AdsShowCallback)

    fun loadManualNews(activity: Activity, o7AdsLoadCallback: O7AdsLoadCallback)

    fun showManualNews(activity: Activity, o7AdsShowCallback: O7AdsShowCallback)

    /**
     * This suspends, so the answer may not be ready at once; getManualNewsIconPath, by contrast,
     * can return null.
     */
    suspend fun manualNewsEnabled(): Boolean

    fun getManualNewsIconPath(): String?

    fun loadAutoNews(activity: Activity, o7AdsLoadCallback: O7AdsLoadCallback)

    fun showAutoNews(activity: Activity, o7AdsShowCallback: O7AdsShowCallback)

    suspend fun autoNewsEnabled(): Boolean

    /**
     * This also suspends and must be called from a coroutine.
     */
    suspend fun isLoadOnFirstSession(): Boolean

    fun loadDreamBubble(activity: Activity, o7AdsLoadCallback: O7AdsLoadCallback)

    fun showDreamBubble(activity: Activity, container: ViewGroup, o7AdsShowCallback: O7AdsShowCallback)

    companion object {
        // The companion creates this once, so every getInterstitials call returns the same
        // instance, and a Source attached through setSource is seen by all callers.
        private val interstitials = O7Interstitials()

        // @JvmStatic lets Java code call O7Ads.getInterstitials() directly, without going through
        // Companion.
        @JvmStatic
        fun getInterstitials(): O7Interstitials = interstitials
    }
}
