package adunit

import android.app.Activity
import com.ixtenix.ads.O7AdsLoadCallback
import display.BaseAdDisplay
import kotlinx.coroutines.launch
import scopes.ScopeProvider
import selection.AdSelectionController
import storage.AdState

/**
 * One ad unit: loads ads through [selection] into the storage of [adController] and shows them
 * through [adDisplay].
 */
open class BaseAdUnit<D : BaseAdDisplay>(
    val adController: AdLoadRequest,
    val adDisplay: D,
    private val selection: AdSelectionController
) {
    /** Set by the first load; null before it. */
    @Volatile
    var loadRequest: AdLoadRequest? = null
        private set

    /** A load that failed for want of a config; it is made again when a config arrives. */
    @Volatile
    private var waiting: Pair<Activity, O7AdsLoadCallback>? = null

    /** Loads an ad unless a ready one is stored; reports the outcome to [callback]. */
    open suspend fun load(activity: Activity, callback: O7AdsLoadCallback) {
        adController.setActivity(activity)
        loadRequest = adController
        val adUnit = adController.adUnit
        if (adController.adStorage.peek(AdState.READY) != null || selection.select(adController) != null) {
            callback.onAdLoaded(adUnit)
        } else {
            if (!configured()) waiting = activity to callback
            callback.onAdLoadFailed(adUnit)
        }
    }

    /** A config arrived: the load that waited for one is made again. */
    fun configArrived() {
        val (activity, callback) = waiting ?: return
        waiting = null
        ScopeProvider.get().backgroundScope().launch { load(activity, callback) }
    }

    /** Whether the config has an entry for this unit. */
    fun configured(): Boolean = adController.configRepository.provider.currentConfig()?.getAdUnitConfig(adController.adUnit) != null
}
