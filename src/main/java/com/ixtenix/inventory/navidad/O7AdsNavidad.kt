/*
 * Routes the host app's ad calls to individual ad units and reports lifecycle changes to the ad
 * system. Each call fetches its unit from an injected AdSourceProvider and casts it to the
 * concrete unit type. Every load method starts a coroutine on the background scope and reports
 * only through its callback. Show and close methods mostly act synchronously, except that banner
 * show and hide run on the main scope. init stores context and settings and completes
 * initComplete, which updateSettings, manualNewsEnabled and autoNewsEnabled wait on; lifecycle
 * callbacks toggle AdSelectionController.stopSelection and forward events to lifecycleObserver.
 */
package com.ixtenix.inventory.navidad

import adlifecycle.AdLifecycleEvent
import adlifecycle.AdLifecycleObserver

import adunit.AdLoadRequest

import com.ixtenix.ads.AdsSettings
import com.ixtenix.ads.O7Ads
import com.ixtenix.ads.O7AdsLoadCallback
import com.ixtenix.ads.O7AdsShowCallback

import adapter.AdAdapter

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.annotation.Keep
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

import app.AppServices

import banner.BannerAdUnit
import banner.BannerDefaults

import baseadapter.BaseAdAdapter

import com.ixtenix.inventory.api.core.AdIconData
import com.ixtenix.inventory.api.core.AdUnits
import com.ixtenix.inventory.navidad.core.common.running.ContainerDisplayStates
import com.ixtenix.inventory.navidad.o7.config.InventoryConfig

import component.AppComponent

import container.ShowContainerTask

import display.BaseAdDisplay

import dreambubble.DreamBubbleAdUnit

import environment.EnvironmentInfo

import events.ShowRequestEvent

import executor.DefaultTaskExecutorService
import executor.TaskExecutorService

import felis.FelisConfigSource

import gamewall.GameWallAdAdapter

import gamewallunit.GameWallGridAdUnit

import inject.AdSourceProvider

import interstitial.InterstitialAdUnit

import java.beans.PropertyChangeSupport
import java.util.LinkedHashSet
import java.util.Objects

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import mrec.MrecAdUnit

import nativead.NativeViews

import nativedisplay.NativeAdAdapter
import nativedisplay.NativeShowTask

import nativeunit.NativeAdUnit

import news.AutoNewsAdUnit
import news.ManualNewsAdUnit


import registry.ComponentRegistry

import rewarded.RewardedAdUnit

import runnables.AdPairTask

import scopes.ScopeProvider

import selection.AdSelectionController

import services.AdProviderService
import services.LegislationService
import services.PersistenceService
import services.UpdateService

import splash.SplashAdUnit

import state.ContainerStateMachine

import storage.AdState

import tasks.DisplayTask

import trace.AdUnitTrace

import units.DisplayUnits

@Keep
class O7AdsNavidad : O7Ads, DefaultLifecycleObserver {

    /**
     * Completed once by init; a caller that awaits it before init has run suspends until then. The
     * Job() argument becomes the deferred's parent.
     */
    internal val initComplete: CompletableDeferred<Unit> = CompletableDeferred(Job())
    /**
     * Apart from context and settings, which init assigns, none of these lateinit fields is
     * assigned in this class; reading one before it is set throws
     * UninitializedPropertyAccessException. Each provider's get() result is cast to a fixed unit
     * type, and a mismatch throws ClassCastException.
     */
    lateinit var adProviderService: AdProviderService
    lateinit var adjustableBanner: AdSourceProvider
    lateinit var appServices: AppServices
    lateinit var context: Context
    lateinit var defaultAutoNews: AdSourceProvider
    lateinit var defaultBanner: AdSourceProvider
    lateinit var defaultDreamBubble: AdSourceProvider
    lateinit var defaultGameWallGrid: AdSourceProvider
    lateinit var defaultInterstitial: AdSourceProvider
    lateinit var defaultManualNews: AdSourceProvider
    lateinit var defaultNative: AdSourceProvider
    lateinit var defaultRewarded: AdSourceProvider
    lateinit var defaultSplash: AdSourceProvider
    lateinit var environmentInfo: EnvironmentInfo
    lateinit var externalTracker: AdSourceProvider
    /**
     * Paired with felisAdsConfigObserver: observeFelisConfigChanges registers it with
     * observeForever and destroy removes it. observeForever is not tied to a lifecycle, so
     * delivery continues until destroy removes the observer.
     */
    lateinit var felisAdsConfigLiveData: LiveData<Any>
    lateinit var felisAdsConfigObserver: Observer<Any>
    lateinit var hotSplash: AdSourceProvider
    lateinit var legislationService: LegislationService
    lateinit var lifecycleObserver: AdLifecycleObserver
    /**
     * Used for observeForever, which LiveData allows only on the main thread.
     */
    lateinit var mainDispatcher: CoroutineDispatcher
    lateinit var persistenceService: PersistenceService
    lateinit var propertyChangeSupport: PropertyChangeSupport
    lateinit var settings: AdsSettings
    lateinit var taskExecutorService: TaskExecutorService
    lateinit var ttftvInterstitial: AdSourceProvider
    lateinit var ttftvMrec: AdSourceProvider
    lateinit var updateService: UpdateService

    /**
     * Runs on Dispatchers.Default and stores both values before completing initComplete, so code
     * resumed by the await sees them set. A second call overwrites the fields, but the deferred
     * stays completed.
     */
    override suspend fun init(context: Context, settings: AdsSettings) {
        withContext(Dispatchers.Default) {
            this@O7AdsNavidad.context = context
            this@O7AdsNavidad.settings = settings
            initComplete.complete(Unit)
        }
    }

    suspend fun observeFelisConfigChanges(felisConfigSource: FelisConfigSource) {
        // Registration switches to mainDispatcher because LiveData asserts that observers are
        // added on the main thread; the felisConfigSource argument is not read.
        withContext(mainDispatcher) {
            felisAdsConfigLiveData.observeForever(felisAdsConfigObserver)
        }
    }

    /**
     * Loads providers from the passed appServices on the IO dispatcher, not from the appServices
     * field.
     */
    internal suspend fun loadNavidadAdProviders(appServices: AppServices) {
        withContext(Dispatchers.IO) {
            appServices.loadAdProviders()
        }
    }

    /**
     * Undoes both registrations. LiveData ignores the removal of an observer that was never added,
     * but the lateinit fields must already be set.
     */
    override fun destroy() {
        felisAdsConfigLiveData.removeObserver(felisAdsConfigObserver)
        (ComponentRegistry.get() as AppComponent).appLifecycle().removeObserver(this)
    }

    /**
     * Snapshots isTrackingOn and the hash of adProviderProxyFactories, then applies the lambda to
     * the same settings object in place. Example: isTrackingOn goes from true to false, so
     * appConfigUpdated runs and a refresh is launched on updateService.scope without being
     * awaited.
     */
    override suspend fun updateSettings(update: AdsSettings.() -> Unit) {
        initComplete.await()
        val trackingOn = settings.isTrackingOn
        val adProviderProxyFactoriesHash = settings.adProviderProxyFactories.hashCode()

        update(settings)
        if (trackingOn != settings.isTrackingOn) {
            appConfigUpdated()
            val updateService = updateService
            updateService.scope.launch {
                updateService.refresh()
            }
        }

        // Runs after the lambda, so a factories change has already been applied when this throws
        // IllegalStateException. Only the hash is compared, so different contents with an equal
        // hash pass.
        check(adProviderProxyFactoriesHash == settings.adProviderProxyFactories.hashCode()) { "Updating adProviderProxyFactories after init() is not supported" }
    }

    // Any present external tracker ends in a cast error.
    internal fun appConfigUpdated() {
        // Reached only from updateSettings when tracking flips, so with a tracker present that
        // call throws before the refresh is launched.
        if (externalTracker.get() != null) {
            throw ClassCastException()
        }
    }

    /**
     * Delegates to the auto news unit without awaiting initComplete.
     */
    override suspend fun isLoadOnFirstSession(): Boolean {
        return (defaultAutoNews.get() as AutoNewsAdUnit).isLoadOnFirstSession()
    }

    /**
     * Returns at once; the load runs on the background scope and its outcome reaches the caller
     * only through o7AdsLoadCallback.
     */
    override fun loadSplash(activity: Activity, o7AdsLoadCallback: O7AdsLoadCallback) {
        ScopeProvider.get().backgroundScope().launch {
            (defaultSplash.get() as SplashAdUnit).load(activity, o7AdsLoadCallback)
        }
    }

    /**
     * Same flow as loadSplash, but uses the separate hotSplash provider.
     */
    fun loadHotSplash(activity: Activity, o7AdsLoadCallback: O7AdsLoadCallback) {
        ScopeProvider.get().backgroundScope().launch {
            (hotSplash.get() as SplashAdUnit).load(activity, o7AdsLoadCallback)
        }
    }

    override fun loadManualNews(activity: Activity, o7AdsLoadCallback: O7AdsLoadCallback) {
        ScopeProvider.get().backgroundScope().launch {
            (defaultManualNews.get() as ManualNewsAdUnit).load(activity, o7AdsLoadCallback)
        }
    }

    /**
     * Waits for init, then lets the unit's suspending checkEnabled decide.
     */
    override suspend fun manualNewsEnabled(): Boolean {
        initComplete.await()
        return (defaultManualNews.get() as ManualNewsAdUnit).checkEnabled()
    }

    override suspend fun autoNewsEnabled(): Boolean {
        initComplete.await()
        return (defaultAutoNews.get() as AutoNewsAdUnit).checkEnabled()
    }

    /**
     * Reads the unit's newsEnabled field synchronously and does not wait for init.
     */
    fun isManualNewsEnabled(): Boolean {
        return (defaultManualNews.get() as ManualNewsAdUnit).newsEnabled
    }

    /**
     * True only when the auto news unit has a load request and the current config holds an entry
     * for that request's ad unit. A null request, a null config or a missing entry all give false.
     * This source differs from autoNewsEnabled, which asks the unit's checkEnabled.
     */
    fun isAutoNewsEnabled(): Boolean {
        val loadRequest: AdLoadRequest? = (defaultAutoNews.get() as AutoNewsAdUnit).loadRequest
        var enabled = false
        if (loadRequest != null) {
            val config: InventoryConfig? = loadRequest.configRepository.provider.currentConfig()
            if (config?.getAdUnitConfig(loadRequest.adUnit) != null) {
                enabled = true
            }
        }
        return enabled
    }

    /**
     * Peeks the manual news storage and returns the adapter's "MANUAL_NEWS" extra as a string. A
     * missing request, stored ad, adapter or extra gives null.
     */
    override fun getManualNewsIconPath(): String? {
        val loadRequest: AdLoadRequest? = (defaultManualNews.get() as ManualNewsAdUnit).loadRequest
        var iconPath: String? = null
        if (loadRequest != null) {
            val storedAd = loadRequest.adStorage.peek(null)
            if (storedAd != null) {
                val adapter: AdAdapter? = storedAd.adapter
                if (adapter != null) {
                    val value = adapter.extras()["MANUAL_NEWS"]
                    if (value != null) {
                        iconPath = value.toString()
                    }
                }
            }
        }
        return iconPath
    }

    /**
     * Returns a list of zero or one element. A stored ad whose adapter is not a GameWallAdAdapter
     * gives an empty list; a matching adapter must also be a BaseAdAdapter or the hard cast
     * throws.
     */
    fun getGameWallGridIconData(): List<AdIconData> {
        val loadRequest: AdLoadRequest? = (defaultGameWallGrid.get() as GameWallGridAdUnit).loadRequest
        var data: AdIconData? = null
        if (loadRequest != null) {
            val storedAd = loadRequest.adStorage.peek(null)
            val adapter: AdAdapter? = storedAd?.adapter
            val gameWallAdapter = adapter as? GameWallAdAdapter
            if (gameWallAdapter != null) {
                data = (gameWallAdapter as BaseAdAdapter).iconData
            }
        }
        return listOfNotNull(data)
    }

    override fun loadInterstitial(activity: Activity, o7AdsLoadCallback: O7AdsLoadCallback) {
        ScopeProvider.get().backgroundScope().launch {
            (defaultInterstitial.get() as InterstitialAdUnit).load(activity, o7AdsLoadCallback)
        }
    }

    override fun loadTtftvInterstitial(activity: Activity, o7AdsLoadCallback: O7AdsLoadCallback) {
        ScopeProvider.get().backgroundScope().launch {
            (ttftvInterstitial.get() as InterstitialAdUnit).load(activity, o7AdsLoadCallback)
        }
    }

    override fun loadRewarded(activity: Activity, o7AdsLoadCallback: O7AdsLoadCallback) {
        ScopeProvider.get().backgroundScope().launch {
            (defaultRewarded.get() as RewardedAdUnit).load(activity, o7AdsLoadCallback)
        }
    }

    override fun preloadBanners(activity: Activity, o7AdsLoadCallback: O7AdsLoadCallback) {
        ScopeProvider.get().backgroundScope().launch {
            (defaultBanner.get() as BannerAdUnit).load(activity, o7AdsLoadCallback)
        }
    }

    override fun preloadAdjustableBanners(activity: Activity, o7AdsLoadCallback: O7AdsLoadCallback) {
        ScopeProvider.get().backgroundScope().launch {
            (adjustableBanner.get() as BannerAdUnit).load(activity, o7AdsLoadCallback)
        }
    }

    override fun loadMrec(activity: Activity, o7AdsLoadCallback: O7AdsLoadCallback) {
        ScopeProvider.get().backgroundScope().launch {
            (ttftvMrec.get() as MrecAdUnit).load(activity, o7AdsLoadCallback)
        }
    }

    override fun loadNative(activity: Activity, o7AdsLoadCallback: O7AdsLoadCallback) {
        ScopeProvider.get().backgroundScope().launch {
            (defaultNative.get() as NativeAdUnit).load(activity, o7AdsLoadCallback)
        }
    }

    override fun loadGameWallGrid(activity: Activity, o7AdsLoadCallback: O7AdsLoadCallback) {
        ScopeProvider.get().backgroundScope().launch {
            (defaultGameWallGrid.get() as GameWallGridAdUnit).load(activity, o7AdsLoadCallback)
        }
    }

    override fun loadAutoNews(activity: Activity, o7AdsLoadCallback: O7AdsLoadCallback) {
        ScopeProvider.get().backgroundScope().launch {
            (defaultAutoNews.get() as AutoNewsAdUnit).load(activity, o7AdsLoadCallback)
        }
    }

    override fun loadDreamBubble(activity: Activity, o7AdsLoadCallback: O7AdsLoadCallback) {
        ScopeProvider.get().backgroundScope().launch {
            (defaultDreamBubble.get() as DreamBubbleAdUnit).load(activity, o7AdsLoadCallback)
        }
    }

    override fun showSplash(activity: Activity, o7AdsShowCallback: O7AdsShowCallback) {
        (defaultSplash.get() as SplashAdUnit).show(activity, o7AdsShowCallback)
    }

    fun showHotSplash(activity: Activity, o7AdsShowCallback: O7AdsShowCallback) {
        (hotSplash.get() as SplashAdUnit).show(activity, o7AdsShowCallback)
    }

    /**
     * The activity is set on the controller before adDisplay.show runs. The ttftv interstitial,
     * rewarded, manual news, auto news and game wall shows follow the same order.
     */
    override fun showInterstitial(activity: Activity, o7AdsShowCallback: O7AdsShowCallback) {
        val interstitial = defaultInterstitial.get() as InterstitialAdUnit
        interstitial.adController.setActivity(activity)
        interstitial.adDisplay.show(activity, o7AdsShowCallback)
    }

    override fun showTtftvInterstitial(activity: Activity, o7AdsShowCallback: O7AdsShowCallback) {
        val interstitial = ttftvInterstitial.get() as InterstitialAdUnit
        interstitial.adController.setActivity(activity)
        interstitial.adDisplay.show(activity, o7AdsShowCallback)
    }

    override fun showRewarded(activity: Activity, o7AdsShowCallback: O7AdsShowCallback) {
        val rewarded = defaultRewarded.get() as RewardedAdUnit
        rewarded.adController.setActivity(activity)
        rewarded.adDisplay.show(activity, o7AdsShowCallback)
    }

    /**
     * Stores the callback right after the thread check and before any state test, so it stays set
     * even when the display is blocked. When blocked, nothing is attached and the Objects.toString
     * result is discarded. Otherwise the container is attached first, and a ShowContainerTask is
     * posted to the main queue only when the transition to SHOW yields DISPLAYING. If it yields
     * another state, the container stays attached and nothing is posted.
     */
    override fun showMrec(activity: Activity, container: ViewGroup, o7AdsShowCallback: O7AdsShowCallback) {
        val mrec = ttftvMrec.get() as MrecAdUnit
        mrec.adController.setActivity(activity)
        val display = mrec.adDisplay
        val adUnit: AdUnits = display.adUnit
        AdUnitTrace.trace(adUnit)
        val executor = display.taskExecutor as DefaultTaskExecutorService
        // verifyThread requires the executor to be a DefaultTaskExecutorService; any other type
        // fails this cast.
        executor.verifyThread()
        display.showCallback = o7AdsShowCallback
        val displayState: ContainerStateMachine = display.displayState
        if (displayState.isBlocked()) {
            Objects.toString(adUnit)
        } else {
            display.containerHolder.attach(activity, container)
            if (displayState.transition(ContainerDisplayStates.SHOW) != ContainerDisplayStates.DISPLAYING) {
                Objects.toString(adUnit)
            } else {
                val showTask = ShowContainerTask(display, 0)
                executor.mainQueue.post(showTask)
            }
        }
    }

    /**
     * Posts a ShowRequestEvent and stores the callback before the ad is checked, so both happen in
     * all three branches. With no current ad, a DisplayTask runs. With an ad but an empty view
     * map, an AdPairTask runs instead. Only with both does the ad go through showAd.
     */
    override fun showNative(
        activity: Activity,
        o7AdsShowCallback: O7AdsShowCallback,
        adViews: Map<String, View>
    ) {
        val nativeAdUnit = defaultNative.get() as NativeAdUnit
        val display = nativeAdUnit.adDisplay
        val adUnit: AdUnits = display.adUnit
        AdUnitTrace.trace(adUnit)
        (display.appServices as AppServices).eventBus.post(ShowRequestEvent(adUnit))
        display.showCallback = o7AdsShowCallback
        val storedAd = display.currentAd(true)
        val executor = display.taskExecutor
        if (storedAd == null) {
            val noAdTask = DisplayTask(display, 27)
            (executor as DefaultTaskExecutorService).execute(noAdTask)
        } else if (adViews.isEmpty()) {
            val noViewsTask = AdPairTask(9, display, storedAd)
            (executor as DefaultTaskExecutorService).execute(noViewsTask)
        } else {
            val adapter = storedAd.adapter as NativeAdAdapter
            val nativeViews = NativeViews()
            // A missing key leaves its slot null, so a caller may pass any nonempty subset of
            // these keys; the adapter must be a NativeAdAdapter or the cast above throws.
            nativeViews.containerView = if (adViews.containsKey("NativeAdsContainerView")) adViews["NativeAdsContainerView"] else null
            nativeViews.iconView = if (adViews.containsKey("NativeAdsIconView")) adViews["NativeAdsIconView"] else null
            nativeViews.titleView = if (adViews.containsKey("NativeAdsTitleLabel")) adViews["NativeAdsTitleLabel"] else null
            nativeViews.descriptionView = if (adViews.containsKey("NativeAdsDescriptionLabel")) adViews["NativeAdsDescriptionLabel"] else null
            nativeViews.mediaView = if (adViews.containsKey("NativeAdsMediaView")) adViews["NativeAdsMediaView"] else null
            nativeViews.ctaButton = if (adViews.containsKey("NativeAdsCtaButton")) adViews["NativeAdsCtaButton"] else null
            nativeViews.adChoicesView = if (adViews.containsKey("NativeAdsAdChoicesView")) adViews["NativeAdsAdChoicesView"] else null
            nativeViews.adFlagView = if (adViews.containsKey("NativeAdsAdFlagView")) adViews["NativeAdsAdFlagView"] else null
            // Hands the stored ad, a NativeShowTask built from the collected views and the
            // DISPLAYED state to the display together.
            display.showAd(storedAd, NativeShowTask(display, storedAd, adapter, activity, nativeViews), AdState.DISPLAYED)
        }
    }

    override fun showManualNews(activity: Activity, o7AdsShowCallback: O7AdsShowCallback) {
        val manualNews = defaultManualNews.get() as ManualNewsAdUnit
        manualNews.adController.setActivity(activity)
        manualNews.adDisplay.show(activity, o7AdsShowCallback)
    }

    override fun showAutoNews(activity: Activity, o7AdsShowCallback: O7AdsShowCallback) {
        val autoNews = defaultAutoNews.get() as AutoNewsAdUnit
        autoNews.adController.setActivity(activity)
        autoNews.adDisplay.show(activity, o7AdsShowCallback)
    }

    /**
     * Follows the same blocked check, attach, SHOW transition and posting steps as showMrec, but
     * does not call setActivity on a controller first.
     */
    override fun showDreamBubble(activity: Activity, container: ViewGroup, o7AdsShowCallback: O7AdsShowCallback) {
        val dreamBubble = defaultDreamBubble.get() as DreamBubbleAdUnit
        val display = dreamBubble.adDisplay
        val adUnit: AdUnits = display.adUnit
        AdUnitTrace.trace(adUnit)
        val executor = display.taskExecutor as DefaultTaskExecutorService
        executor.verifyThread()
        display.showCallback = o7AdsShowCallback
        val displayState: ContainerStateMachine = display.displayState
        if (displayState.isBlocked()) {
            Objects.toString(adUnit)
        } else {
            display.containerHolder.attach(activity, container)
            if (displayState.transition(ContainerDisplayStates.SHOW) != ContainerDisplayStates.DISPLAYING) {
                Objects.toString(adUnit)
            } else {
                val showTask = ShowContainerTask(display, 0)
                executor.mainQueue.post(showTask)
            }
        }
    }

    override fun showGameWallGrid(activity: Activity, o7AdsShowCallback: O7AdsShowCallback) {
        val gameWallGrid = defaultGameWallGrid.get() as GameWallGridAdUnit
        gameWallGrid.adController.setActivity(activity)
        gameWallGrid.adDisplay.show(activity, o7AdsShowCallback)
    }

    /**
     * Show runs on the main scope, so this returns before the banner is attached to the container.
     */
    override fun startBanners(
        activity: Activity,
        container: ViewGroup,
        o7AdsShowCallback: O7AdsShowCallback
    ) {
        ScopeProvider.get().mainScope().launch {
            (defaultBanner.get() as BannerAdUnit).show(activity, container, o7AdsShowCallback)
        }
    }

    override fun startAdjustableBanners(
        activity: Activity,
        container: ViewGroup,
        o7AdsShowCallback: O7AdsShowCallback
    ) {
        ScopeProvider.get().mainScope().launch {
            (adjustableBanner.get() as BannerAdUnit).show(activity, container, o7AdsShowCallback)
        }
    }

    /**
     * Re-places the banner view in its parent using the placement's position and offset. Nothing
     * happens when the view is null or has no parent. The view must be a ViewGroup or null,
     * otherwise the cast throws ClassCastException.
     */
    override fun bannerPositionChanged() {
        val placement = (defaultBanner.get() as BannerAdUnit).adDisplay.placement
        val bannerView: View? = placement.view as ViewGroup?
        if (bannerView != null && bannerView.parent != null && (placement.view as ViewGroup).parent is ViewGroup) {
            placement.position.placeIn((placement.view as ViewGroup).parent as ViewGroup, placement.offset)
        }
    }

    /**
     * The fetched unit is discarded, so the get and cast only run for their side effects. The
     * result is BannerDefaults.maxHeight converted from dp to pixels by DisplayUnits.
     */
    override fun bannerMaxHeight(): Int {
        defaultBanner.get() as BannerAdUnit
        val maxHeight = BannerDefaults.maxHeight
        DisplayUnits.checkDp(50)
        return DisplayUnits.dpToPx(maxHeight)
    }

    /**
     * Hide runs on the main scope, so this returns before the adjustable banner is removed;
     * stopBanners does the same for the default banner.
     */
    override fun stopAdjustableBanners() {
        ScopeProvider.get().mainScope().launch {
            (adjustableBanner.get() as BannerAdUnit).hide()
        }
    }

    override fun stopBanners() {
        ScopeProvider.get().mainScope().launch {
            (defaultBanner.get() as BannerAdUnit).hide()
        }
    }

    /**
     * Reads the native unit's adReady flag directly, with no wait for init.
     */
    override fun isNativeAdReady(): Boolean {
        return (defaultNative.get() as NativeAdUnit).adReady
    }

    /**
     * Acts only on a current ad whose state is not READY, so a loaded ad that has not been shown
     * is kept. Otherwise the ad is marked EXPIRED, removed from the registry, its NativeAdAdapter
     * is destroyed and the callback is cleared, in that order.
     */
    override fun closeNative() {
        val display: BaseAdDisplay = (defaultNative.get() as NativeAdUnit).adDisplay
        val storedAd = display.currentAd(false)
        if (storedAd != null && storedAd.state != AdState.READY) {
            storedAd.state = AdState.EXPIRED
            display.adRegistry.remove(storedAd)
            (storedAd.adapter as NativeAdAdapter).destroy()
            display.showCallback = null
        }
    }

    /**
     * Hides the MREC display with hide(true); closeDreamBubble does the same for the dream bubble
     * display.
     */
    override fun closeMrec() {
        (ttftvMrec.get() as MrecAdUnit).adDisplay.hide(true)
    }

    fun closeDreamBubble() {
        (defaultDreamBubble.get() as DreamBubbleAdUnit).adDisplay.hide(true)
    }

    /**
     * The flag is cleared under stopSelectionLock before the START event is sent, so the event's
     * handlers see selection allowed. The finally block releases the lock even if the assignment
     * throws.
     */
    override fun onStart(owner: LifecycleOwner) {
        AdSelectionController.stopSelectionLock.lock()
        try {
            AdSelectionController.stopSelection = false
        } finally {
            AdSelectionController.stopSelectionLock.unlock()
        }
        lifecycleObserver.onEvent(AdLifecycleEvent.CLIENT_LIFECYCLE_START)
    }

    /**
     * Mirrors onStart: the flag is set under the lock before the STOP event is sent.
     */
    override fun onStop(owner: LifecycleOwner) {
        AdSelectionController.stopSelectionLock.lock()
        try {
            AdSelectionController.stopSelection = true
        } finally {
            AdSelectionController.stopSelectionLock.unlock()
        }
        lifecycleObserver.onEvent(AdLifecycleEvent.CLIENT_LIFECYCLE_STOP)
    }

    /**
     * Takes an Activity rather than a LifecycleOwner and only forwards the resume event; onPause
     * forwards the pause event the same way.
     */
    override fun onResume(activity: Activity) {
        lifecycleObserver.onEvent(AdLifecycleEvent.CLIENT_ACTIVITY_RESUME)
    }

    override fun onPause(activity: Activity) {
        lifecycleObserver.onEvent(AdLifecycleEvent.CLIENT_ACTIVITY_PAUSE)
    }

    override fun getExternalDangerousPermissions(): List<String> {
        // A null permission list throws NullPointerException here.
        val permissionSources = appServices.consentProvider.requestableDangerousPermissions!!
        // LinkedHashSet drops duplicates and keeps first-seen order, so [A, B, A] becomes [A, B].
        val permissions = LinkedHashSet<String>()
        val iterator = permissionSources.iterator()
        while (iterator.hasNext()) {
            permissions.add(iterator.next())
        }
        return permissions.toList()
    }
}
