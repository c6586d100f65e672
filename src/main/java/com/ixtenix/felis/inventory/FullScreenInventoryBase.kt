/*
 * Drives loading and showing of one kind of full-screen ad, leaving the ad-specific load and show
 * calls, the cooldown and the tracking to subclasses. A caller first calls setUp, then loadAd to
 * store its callbacks, then show once it has been told the ad loaded. Loads start only once load
 * callbacks, an ads config and a network connection all exist, and only for events in the base or
 * subclass auto-load sets. The load and show listeners stamp load, show and failure times in
 * durations and pass each outcome to the callbacks stored most recently.
 */
package com.ixtenix.felis.inventory

import android.app.Activity
import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.ixtenix.felis.core.config.Config
import com.ixtenix.felis.core.config.domain.Ads
import com.ixtenix.felis.core.networking.connectivity.ConnectivityObserver
import com.ixtenix.felis.core.networking.connectivity.ConnectivityObserver.OnNetworkAvailableListener
import com.ixtenix.felis.core.session.Session
import com.ixtenix.felis.core.session.Session.SessionListener
import com.ixtenix.inventory.api.core.AdUnits
import environment.EnvironmentInfo
import ce.InventoryRegistry
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.ixtenix.ads.O7Ads
import com.ixtenix.ads.O7AdsLoadCallback as LoadListener
import com.ixtenix.ads.O7AdsShowCallback as ShowListener
import reporting.Analytics
import reporting.TrackingSource
import zd.AdDurations
import zd.InventoryEvent
import zd.InventoryListener
import java.util.Calendar
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import kotlin.math.max
import kotlin.math.min

abstract class FullScreenInventoryBase :
    InventoryListener<Context>,
    DefaultLifecycleObserver,
    SessionListener,
    OnNetworkAvailableListener {

    lateinit var activity: Activity
    lateinit var config: Config
    var environmentInfo: EnvironmentInfo? = null
    lateinit var defaultScope: CoroutineScope
    lateinit var mainScope: CoroutineScope
    lateinit var mainDispatcher: CoroutineDispatcher
    lateinit var lifecycle: Lifecycle
    lateinit var session: Session
    lateinit var connectivityObserver: ConnectivityObserver

    var o7Ads: O7Ads? = null
    var ads: Ads? = null
    /**
     * Set by loadAd when there is no connection; onNetworkAvailable retries only while it is true.
     */
    var waitingForNetwork: Boolean = false

    var loadJob: Job? = null
    /**
     * Wait before each load starts, counted on defaultScope before the hop to the main dispatcher.
     */
    abstract val loadDelayMillis: Long

    private var removeAdsObserver: (() -> Unit)? = null

    /**
     * True from just after doLoad is called until a load listener reports success or failure;
     * while true, startLoading launches nothing.
     */
    val loading = AtomicBoolean()
    val durations = AdDurations()

    private val baseAutoLoadEventSet: Set<InventoryEvent> = setOf(
        InventoryEvent.OnLoadStart,
        InventoryEvent.OnNetworkAvailable,
        InventoryEvent.OnConfigurationAvailable
    )

    /**
     * Extra events that may trigger a load. Events such as OnResume, OnNewSession, OnLoadFailed or
     * OnShowFinish start a load only if a subclass adds them here.
     */
    open val autoLoadEventSet: Set<InventoryEvent> = emptySet()

    final override fun setUp(registry: InventoryRegistry) {
        registry.register(this)
        lifecycle.addObserver(this)
        // Each config emission replaces ads and tries a load, so a late config still starts the
        // load that loadAd asked for.
        val adsConfigLiveData = config.liveData { it.getAds() }
        val adsObserver = Observer<Ads?> {
            ads = it
            startLoading(InventoryEvent.OnConfigurationAvailable)
        }
        adsConfigLiveData.observeForever(adsObserver)
        // Kept so that onDestroy can detach the forever observer, which no lifecycle removes on
        // its own.
        removeAdsObserver = { adsConfigLiveData.removeObserver(adsObserver) }
        durations.loadedMillis = 0
        durations.shownMillis = 0
        durations.failedMillis = 0
        durations.pausedAt = 0
    }

    override fun load(arg: Context) {
    }

    /**
     * Returns silently unless loadAd has stored callbacks, ads is non-null and the device is
     * connected. Example: after setUp but before loadAd, a config emission does nothing, because
     * loadCallback is still null.
     */
    internal fun startLoading(event: InventoryEvent = InventoryEvent.OnLoadStart) {
        if (loadCallback.get() == null || ads == null || !connectivityObserver.isConnected()) {
            return
        }
        if (event in baseAutoLoadEventSet || event in autoLoadEventSet) {
            if (!loading.get()) {
                synchronized(this) {
                    // Start a new load only when no load job is still running
                    if (loadJob == null || (loadJob?.isCompleted == true)) {
                        loadJob = defaultScope.launch {
                            delay(loadDelayMillis)
                            mainScope.launch(mainDispatcher) {
                                o7Ads?.let { doLoad(it, activity, NiceLoadListener()) }
                                loading.set(true)
                            }
                        }
                    }
                }
            }
        }
    }

    final override fun loadAd(onLoad: () -> Unit, onFail: () -> Unit) {
        // A load already under way is dropped, so the new callbacks get a fresh load instead of
        // the outcome of the earlier one.
        if (loading.getAndSet(false)) {
            loadJob?.cancel()
        }
        loadCallback.set(
            LoadCallback(
                onLoad = onLoad,
                onFail = onFail
            )
        )
        waitingForNetwork = !connectivityObserver.isConnected()

        // Load
        startLoading()
    }

    final override fun onNetworkAvailable() {
        // Only a loadAd that found no connection is retried here; later drops in connection
        // trigger nothing.
        if (waitingForNetwork) {
            waitingForNetwork = false
            startLoading(InventoryEvent.OnNetworkAvailable)
        }
    }

    final override fun onNetworkLost() {
        super<OnNetworkAvailableListener>.onNetworkLost()
    }

    final override fun show(
        onShow: (String) -> Unit,
        onClose: (String, Boolean) -> Unit,
        onFail: (String) -> Unit
    ): Boolean {

        // Any cooldown left refuses the show at once, and the earlier show callbacks stay in
        // place.
        if (cooldownMillis > 0) {
            return false
        }

        showCallback.set(
            ShowCallback(
                onShow = onShow,
                onClose = onClose,
                onFail = onFail
            )
        )

        mainScope.launch(mainDispatcher) {
            o7Ads?.let {
                doShow(it, activity, NiceShowListener())
            }
        }
        // True only means the show was scheduled; the outcome arrives through the stored
        // ShowCallback.
        return true
    }

    final override fun onDestroy(owner: LifecycleOwner) {
        synchronized(this) {
            durations.pausedAt = currentTimeMillis()

            loadJob?.cancel()

            connectivityObserver.removeOnNetworkAvailableListener(this)
        }
        // Done outside the lock; nulling the reference makes a second onDestroy skip this step.
        removeAdsObserver?.invoke()
        removeAdsObserver = null
    }

    // /*---\---\---\---\---\---\---\---\ LIFECYCLE \---\---\---\---\---\---\---\---/
    final override fun onCreate(owner: LifecycleOwner) {
    }

    final override fun onStart(owner: LifecycleOwner) {
    }

    final override fun onResume(owner: LifecycleOwner) {
        val time = currentTimeMillis()
        // Runs only after an onDestroy has stamped pausedAt, since setUp and onNewSession set it
        // to 0.
        if (durations.pausedAt > 0) {
            durations.loadedMillis += durations.elapsed(durations.loadedMillis, time)
            durations.shownMillis += durations.elapsed(durations.shownMillis, time)
            durations.failedMillis += durations.elapsed(durations.failedMillis, time)
        }

        if (isFullScreenActive) {
            startLoading(InventoryEvent.OnResume)
        }

        // Listening starts on each resume and stops only in onDestroy.
        connectivityObserver.addOnNetworkAvailableListener(this)
    }

    abstract val isFullScreenActive: Boolean
    /**
     * The session learns of this inventory on pause and forgets it on stop, which is how
     * onNewSession is reached.
     */
    final override fun onPause(owner: LifecycleOwner) {
        session.addPauseListener(this)
    }

    abstract fun trackShown(session: Session)

    open fun onTimersUpdated(time: Long) {
    }

    final override fun onStop(owner: LifecycleOwner) {
        session.removePauseListener(this)
    }

    final override fun onNewSession() {
        // New sessions restart every timer from zero and drop any pending delayed load before the
        // conditional reload.
        loadJob?.cancel()
        durations.loadedMillis = 0
        durations.shownMillis = 0
        durations.failedMillis = 0
        durations.pausedAt = 0

        if (isFullScreenActive) {
            startLoading(InventoryEvent.OnNewSession)
        }
    }

    /**
     * Adds the time between pausedAt and maxElapsed to elapsed, then clamps the sum to
     * 0..maxElapsed. Example: elapsed 3000, maxElapsed 10000, pausedAt 8000 gives 5000; elapsed
     * -5000 gives 0; elapsed 9000 gives 10000.
     */
    protected fun clampElapsed(elapsed: Long, maxElapsed: Long, pausedAt: Long): Long {
        return min(max(elapsed + (maxElapsed - pausedAt), 0L), maxElapsed)
    }

    /** [clampElapsed] with this event time: what is left of [maxElapsed] after it, at [now]. */
    @JvmName("clampElapsedFrom")
    protected fun Long.clampElapsed(maxElapsed: Long, now: Long): Long = clampElapsed(this, maxElapsed, now)

    fun currentTimeMillis(): Long {
        // Wall-clock epoch milliseconds, the same base as every timestamp kept in durations.
        return Calendar.getInstance().timeInMillis
    }

    /**
     * Subclasses start the actual load or show with the given listener; the base class ignores the
     * returned value.
     */
    abstract fun doLoad(adUnits: O7Ads, activity: Activity, loadListener: LoadListener): Unit?
    abstract fun doShow(adUnits: O7Ads, activity: Activity, showListener: ShowListener): Unit?

    abstract val cooldownMillis: Long

    /**
     * Each loadAd or show replaces the stored callbacks, and listeners read them when they fire,
     * so only the latest request is told the outcome.
     */
    protected val loadCallback: AtomicReference<LoadCallback?> = AtomicReference(null)
    protected val showCallback: AtomicReference<ShowCallback?> = AtomicReference(null)

    data class LoadCallback(val onLoad: () -> Unit, val onFail: () -> Unit)
    data class ShowCallback(
        val onShow: (String) -> Unit,
        val onClose: (String, Boolean) -> Unit,
        val onFail: (String) -> Unit
    )

    private inner class NiceLoadListener : LoadListener {

        // A failure clears loading first, because startLoading will not launch while it is set.
        // The retry runs only when a subclass lists OnLoadFailed.
        override fun onAdLoadFailed(adUnits: AdUnits) {
            loading.set(false)
            durations.failedMillis = currentTimeMillis()
            loadCallback.get()?.onFail?.invoke()

            startLoading(InventoryEvent.OnLoadFailed)
        }

        override fun onAdLoaded(adUnits: AdUnits) {
            loading.set(false)
            durations.loadedMillis = currentTimeMillis()
            loadCallback.get()?.onLoad?.invoke()
        }
    }

    private inner class NiceShowListener : ShowListener {

        override fun onAdWillShow(adUnits: AdUnits, adProviderId: String) {
        }

        override fun onAdShown(adUnits: AdUnits, adProviderId: String) {
            // The event name falls back to "full-screen ad shown" when adUnits or its type is null.
            val logParams: MutableMap<String, String> = mutableMapOf()
            logParams["adProviderId"] = adProviderId
            // Registered analytics listeners hear about the show before the report, the subclass
            // tracking and the caller's onShow.
            Analytics.listeners?.forEach {
                it.onAdShown(adProviderId)
            }
            Analytics.report(
                "${adUnits?.type?.name ?: "full-screen"} ad shown",
                logParams,
                TrackingSource.Manual
            )
            trackShown(session)
            showCallback.get()?.onShow?.invoke(adProviderId)
        }

        override fun onOfflineAdClicked(adUnits: AdUnits) {
        }

        override fun onAdShowFailed(adUnits: AdUnits, adProviderId: String, error: String) {
            showCallback.get()?.onFail?.invoke(adProviderId)
            // Unlike a dismissal, a failed show asks for a reload whether or not
            // isFullScreenActive holds, though the event set can still block it.
            startLoading(InventoryEvent.OnShowFinish)
        }

        override fun onAdDismissed(adUnits: AdUnits, adProviderId: String, verified: Boolean) {
            // The show timestamp is set before the subclass hook and the caller run, so both see
            // the new time.
            durations.shownMillis = currentTimeMillis()
            onTimersUpdated(durations.shownMillis)

            showCallback.get()?.onClose?.invoke(adProviderId, verified)

            if (isFullScreenActive) {
                startLoading(InventoryEvent.OnShowFinish)
            }
        }

        override fun onAdClicked(adUnits: AdUnits, adProviderId: String) {
        }
    }
}
