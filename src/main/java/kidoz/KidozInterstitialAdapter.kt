package kidoz

import adapter.AdAdapter
import android.app.Activity
import com.kidoz.sdk.api.ads.fullscreen.interstitial.InterstitialAd
import com.kidoz.sdk.api.ads.fullscreen.interstitial.InterstitialAdCallback
import com.kidoz.sdk.api.general.KidozError
import filter.AdFilter
import request.AdRequest
import services.AppServices
import stats.AdStatsReporter

/** A Kidoz interstitial: loaded through the Kidoz SDK once it is initialised, shown full screen. */
class KidozInterstitialAdapter(
    placementId: String?,
    adId: String,
    enabled: Boolean,
    width: Int,
    private val extras: Map<String, String>,
    filters: List<AdFilter>,
    appServices: AppServices,
    request: AdRequest,
    statsReporter: AdStatsReporter,
    private val settings: KidozSettings,
    weight: Double,
) : AdAdapter(KidozSettings.NETWORK) {

    private var ad: InterstitialAd? = null
    private var showListener: ShowListener? = null

    override fun load(activity: Activity, listener: LoadListener) {
        settings.initialize(activity, extras) { error ->
            if (error != null) {
                listener.onLoadFailed(this, error)
            } else {
                InterstitialAd.load(activity, Callback(listener))
            }
        }
    }

    override fun show(activity: Activity, listener: ShowListener) {
        showListener = listener
        ad?.show() ?: listener.onShowFailed("NOT_LOADED")
    }

    override fun destroy() {
        ad = null
        showListener = null
    }

    private inner class Callback(private val loadListener: LoadListener) : InterstitialAdCallback {
        override fun onAdLoaded(ad: InterstitialAd) {
            this@KidozInterstitialAdapter.ad = ad
            loadListener.onLoaded(this@KidozInterstitialAdapter)
        }

        override fun onAdFailedToLoad(error: KidozError) = loadListener.onLoadFailed(this@KidozInterstitialAdapter, error.message)

        override fun onAdShown(ad: InterstitialAd) {
            showListener?.onShown()
        }

        override fun onAdFailedToShow(error: KidozError) {
            showListener?.onShowFailed(error.message)
        }

        override fun onAdImpression() {}

        override fun onAdClosed(ad: InterstitialAd) {
            showListener?.onDismissed(false)
        }
    }
}
