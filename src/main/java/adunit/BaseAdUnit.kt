package adunit

import android.app.Activity
import com.ixtenix.ads.O7AdsLoadCallback
import display.BaseAdDisplay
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

    /** Loads an ad unless a ready one is stored; reports the outcome to [callback]. */
    open suspend fun load(activity: Activity, callback: O7AdsLoadCallback) {
        adController.setActivity(activity)
        loadRequest = adController
        val adUnit = adController.adUnit
        if (adController.adStorage.peek(AdState.READY) != null || selection.select(adController) != null) {
            callback.onAdLoaded(adUnit)
        } else {
            callback.onAdLoadFailed(adUnit)
        }
    }

    /** Whether the config has an entry for this unit. */
    fun configured(): Boolean = adController.configRepository.provider.currentConfig()?.getAdUnitConfig(adController.adUnit) != null
}
