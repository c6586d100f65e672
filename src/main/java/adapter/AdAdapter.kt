package adapter

import android.app.Activity
import android.view.View

/**
 * One ad of one network. The engine calls [load] once, and [show] once after a successful load;
 * every call and callback runs on the main thread.
 */
abstract class AdAdapter(val networkId: String) {
    var configId: String? = null
        private set
    var metadata: Any? = null
        private set

    fun setConfigId(configId: String) {
        this.configId = configId
    }

    fun setMetadata(metadata: Any?) {
        this.metadata = metadata
    }

    /** Values the network hands along with the ad (e.g. "MANUAL_NEWS" icon path). */
    open fun extras(): Map<String, Any?> = emptyMap()

    /** The view of an inline ad (banner, MREC), null for full-screen ads. */
    open val adView: View? get() = null

    abstract fun load(activity: Activity, listener: LoadListener)

    abstract fun show(activity: Activity, listener: ShowListener)

    /** Frees the network's ad; the adapter is not used afterwards. */
    abstract fun destroy()

    interface LoadListener {
        fun onLoaded(adapter: AdAdapter)

        fun onLoadFailed(adapter: AdAdapter, reason: String)
    }

    interface ShowListener {
        fun onShown()

        fun onClicked()

        fun onShowFailed(reason: String)

        fun onDismissed(rewarded: Boolean)
    }
}
