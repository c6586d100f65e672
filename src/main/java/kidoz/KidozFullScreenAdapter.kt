package kidoz

import adapter.AdAdapter
import android.app.Activity
import com.kidoz.sdk.api.ads.fullscreen.FullScreenAd

/**
 * What the Kidoz full-screen adapters share: the SDK is initialised before the first load, and
 * the loaded ad is shown full screen; the SDK's show events go to [showListener].
 */
abstract class KidozFullScreenAdapter(
    private val extras: Map<String, String>,
    private val settings: KidozSettings,
) : AdAdapter(KidozSettings.NETWORK) {

    private var ad: FullScreenAd? = null
    protected var showListener: ShowListener? = null
        private set

    override fun load(activity: Activity, listener: LoadListener) {
        settings.initialize(activity, extras) { error ->
            if (error != null) {
                listener.onLoadFailed(this, error)
            } else {
                loadAd(activity, listener)
            }
        }
    }

    /** Loads the network's ad; it reports the result to [listener], a loaded ad through [loaded]. */
    protected abstract fun loadAd(activity: Activity, listener: LoadListener)

    protected fun loaded(ad: FullScreenAd, listener: LoadListener) {
        this.ad = ad
        listener.onLoaded(this)
    }

    override fun show(activity: Activity, listener: ShowListener) {
        showListener = listener
        ad?.show() ?: listener.onShowFailed("NOT_LOADED")
    }

    override fun destroy() {
        ad = null
        showListener = null
    }
}
