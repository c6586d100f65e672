package kidoz

import adapter.AdAdapter
import android.app.Activity
import com.kidoz.sdk.api.ads.fullscreen.rewarded.RewardedAd
import com.kidoz.sdk.api.ads.fullscreen.rewarded.RewardedAdCallback
import com.kidoz.sdk.api.general.KidozError
import filter.AdFilter
import request.AdRequest
import services.AppServices
import stats.AdStatsReporter

/**
 * A Kidoz rewarded video: loaded through the Kidoz SDK once it is initialised, shown full screen;
 * the reward counts when the SDK reports it before the ad closes.
 */
class KidozRewardedAdapter(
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

    private var ad: RewardedAd? = null
    private var showListener: ShowListener? = null
    private var rewarded = false

    override fun load(activity: Activity, listener: LoadListener) {
        settings.initialize(activity, extras) { error ->
            if (error != null) {
                listener.onLoadFailed(this, error)
            } else {
                RewardedAd.load(activity, Callback(listener))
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

    private inner class Callback(private val loadListener: LoadListener) : RewardedAdCallback {
        override fun onAdLoaded(ad: RewardedAd) {
            this@KidozRewardedAdapter.ad = ad
            loadListener.onLoaded(this@KidozRewardedAdapter)
        }

        override fun onAdFailedToLoad(error: KidozError) = loadListener.onLoadFailed(this@KidozRewardedAdapter, error.message)

        override fun onAdShown(ad: RewardedAd) {
            showListener?.onShown()
        }

        override fun onAdFailedToShow(error: KidozError) {
            showListener?.onShowFailed(error.message)
        }

        override fun onAdImpression() {}

        override fun onRewardReceived() {
            rewarded = true
        }

        override fun onAdClosed(ad: RewardedAd) {
            showListener?.onDismissed(rewarded)
        }
    }
}
