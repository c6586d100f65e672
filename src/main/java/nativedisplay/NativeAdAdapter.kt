package nativedisplay

import adapter.AdAdapter
import android.app.Activity
import nativead.NativeViews

/** A native ad: shown by binding its assets into the game's [NativeViews]. */
abstract class NativeAdAdapter(networkId: String) : AdAdapter(networkId) {
    var views: NativeViews? = null
        private set

    fun bind(activity: Activity, views: NativeViews, listener: ShowListener) {
        this.views = views
        show(activity, listener)
    }
}
