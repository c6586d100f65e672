/*
 * Rewarded counterpart of the Kidoz interstitial adapter. The base initialises the SDK and calls
 * loadAd, and the callback given to the SDK also records the reward. The rewarded flag is set by
 * onRewardReceived and read by onAdClosed, so whether the reward event comes before the close
 * decides what the engine is told.
 */
package kidoz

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
    extras: Map<String, String>,
    filters: List<AdFilter>,
    appServices: AppServices,
    request: AdRequest,
    statsReporter: AdStatsReporter,
    settings: KidozSettings,
    weight: Double,
) : KidozFullScreenAdapter(extras, settings) {

    /**
     * Set by onRewardReceived and read on close. Nothing in this class sets it back to false.
     */
    private var rewarded = false

    override fun loadAd(activity: Activity, listener: LoadListener) {
        RewardedAd.load(activity, object : RewardedAdCallback {
            // Hands the ad to the base, which keeps it for show and reports the load to the
            // listener.
            override fun onAdLoaded(ad: RewardedAd) = loaded(ad, listener)

            override fun onAdFailedToLoad(error: KidozError) = listener.onLoadFailed(this@KidozRewardedAdapter, error.message)

            override fun onAdShown(ad: RewardedAd) {
                showListener?.onShown()
            }

            override fun onAdFailedToShow(error: KidozError) {
                showListener?.onShowFailed(error.message)
            }

            override fun onAdImpression() {}

            override fun onRewardReceived() {
                // Only recorded here. The engine learns of the reward when the ad closes.
                rewarded = true
            }

            override fun onAdClosed(ad: RewardedAd) {
                // For example, a reward event followed by a close gives onDismissed(true), while a
                // close with no reward event gives onDismissed(false).
                showListener?.onDismissed(rewarded)
            }
        })
    }
}
