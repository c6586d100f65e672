package display

import adapter.AdAdapter
import android.app.Activity
import com.ixtenix.ads.O7AdsShowCallback
import com.ixtenix.inventory.api.core.AdUnits
import com.ixtenix.inventory.navidad.core.common.running.ContainerDisplayStates
import executor.TaskExecutorService
import logging.Logger2
import state.ContainerStateMachine
import storage.AdState
import storage.AdStorage
import storage.StoredAd

/**
 * Shows the ads of one unit: takes the oldest ready ad from [adStorage], runs the show on
 * [taskExecutor] and reports the adapter's events to [showCallback].
 */
open class BaseAdDisplay(
    val adUnit: AdUnits,
    val appServices: Any,
    val taskExecutor: TaskExecutorService,
    val adStorage: AdStorage
) {
    @Volatile
    var showCallback: O7AdsShowCallback? = null
    val adRegistry = AdRegistry()
    val displayState = ContainerStateMachine()
    val containerHolder = ContainerHolder()

    /** The ad being shown, else (when [includeReady]) the oldest ready one. */
    fun currentAd(includeReady: Boolean): StoredAd? =
        adRegistry.current() ?: if (includeReady) adStorage.peek(AdState.READY) else null

    /** Marks [storedAd] with [state], moves it from storage to the shown ads, and runs [task]. */
    fun showAd(storedAd: StoredAd, task: Runnable, state: AdState) {
        storedAd.state = state
        adStorage.remove(storedAd)
        adRegistry.add(storedAd)
        taskExecutor.execute(task)
    }

    /** Shows the oldest ready full-screen ad, or reports that there is none. */
    open fun show(activity: Activity, callback: O7AdsShowCallback) {
        showCallback = callback
        val storedAd = adStorage.peek(AdState.READY)
        val adapter = storedAd?.adapter
        if (storedAd == null || adapter == null) {
            reportShowFailed("", "NO_AD_AVAILABLE")
            return
        }
        showAd(storedAd, Runnable { adapter.show(activity, showListener(storedAd)) }, AdState.DISPLAYED)
    }

    /** Puts the ready inline ad into the attached container and shows it. */
    open fun showInContainer() {
        val storedAd = currentAd(true)
        val adapter = storedAd?.adapter
        val view = adapter?.adView
        val activity = containerHolder.activity()
        if (storedAd == null || adapter == null || view == null || activity == null || !containerHolder.place(view)) {
            reportShowFailed(adapter?.networkId ?: "", "NO_AD_AVAILABLE")
            return
        }
        if (storedAd.state == AdState.READY) {
            showAd(storedAd, Runnable { adapter.show(activity, showListener(storedAd)) }, AdState.DISPLAYED)
        }
    }

    /**
     * Hands the activity's resume or pause ([ContainerDisplayStates.RESUME],
     * [ContainerDisplayStates.PAUSE]) to the container; one shown while paused is filled on resume.
     */
    internal fun containerLifecycle(request: ContainerDisplayStates) {
        val before = displayState.state
        if (displayState.transition(request) == ContainerDisplayStates.DISPLAYING && before != ContainerDisplayStates.DISPLAYING) {
            showInContainer()
        }
    }

    fun reportShowFailed(network: String, reason: String) {
        Logger2.get().debug("Show failed for {}: {}", adUnit.id, reason)
        showCallback?.onAdShowFailed(adUnit, network, reason)
    }

    /** Removes the inline ad from its container; with [expire] the shown ad is also freed. */
    open fun hide(expire: Boolean) {
        displayState.transition(ContainerDisplayStates.HIDE)
        containerHolder.detach()
        if (expire) {
            currentAd(false)?.let { expire(it) }
        }
    }

    private fun expire(storedAd: StoredAd) {
        storedAd.state = AdState.EXPIRED
        adRegistry.remove(storedAd)
        storedAd.adapter?.destroy()
    }

    /** Reports the events of a shown ad; a dismissed ad is expired and freed. */
    fun showListener(storedAd: StoredAd): AdAdapter.ShowListener {
        val network = storedAd.adapter?.networkId ?: ""
        return object : AdAdapter.ShowListener {
            override fun onShown() {
                showCallback?.onAdWillShow(adUnit, network)
                showCallback?.onAdShown(adUnit, network)
            }

            override fun onClicked() {
                showCallback?.onAdClicked(adUnit, network)
            }

            override fun onShowFailed(reason: String) {
                expire(storedAd)
                reportShowFailed(network, reason)
            }

            override fun onDismissed(rewarded: Boolean) {
                storedAd.state = AdState.ENDING
                expire(storedAd)
                showCallback?.onAdDismissed(adUnit, network, rewarded)
            }
        }
    }
}
