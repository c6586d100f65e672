package nativedisplay

import android.app.Activity
import display.BaseAdDisplay
import nativead.NativeViews
import storage.StoredAd

/** Binds a stored native ad into the game's views and reports the show to [display]. */
class NativeShowTask(
    private val display: BaseAdDisplay,
    private val storedAd: StoredAd,
    private val adapter: NativeAdAdapter,
    private val activity: Activity,
    private val views: NativeViews
) : Runnable {
    override fun run() {
        adapter.bind(activity, views, display.showListener(storedAd))
    }
}
