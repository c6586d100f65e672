/*
 * Supplies the interstitial load for KidozFullScreenAdapter. The base initialises the SDK, then
 * calls loadAd. The callback object given to the SDK hands the loaded ad to the base through
 * loaded, sends load failures to this load's listener, and sends later show events to the base's
 * current showListener.
 */
package kidoz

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
    extras: Map<String, String>,
    filters: List<AdFilter>,
    appServices: AppServices,
    request: AdRequest,
    statsReporter: AdStatsReporter,
    settings: KidozSettings,
    weight: Double,
) : KidozFullScreenAdapter(extras, settings) {

    /**
     * Runs only after the base has seen SDK initialisation succeed.
     */
    override fun loadAd(activity: Activity, listener: LoadListener) {
        InterstitialAd.load(activity, object : InterstitialAdCallback {
            override fun onAdLoaded(ad: InterstitialAd) = loaded(ad, listener)

            // The failure goes to the listener passed with this load, not to any show listener.
            override fun onAdFailedToLoad(error: KidozError) = listener.onLoadFailed(this@KidozInterstitialAdapter, error.message)

            // showListener is read when each event fires, so events after destroy or before show
            // go nowhere.
            override fun onAdShown(ad: InterstitialAd) {
                showListener?.onShown()
            }

            override fun onAdFailedToShow(error: KidozError) {
                showListener?.onShowFailed(error.message)
            }

            // Impressions are not passed on to the engine.
            override fun onAdImpression() {}

            override fun onAdClosed(ad: InterstitialAd) {
                // An interstitial grants no reward, so a close always reports false.
                showListener?.onDismissed(false)
            }
        })
    }
}
