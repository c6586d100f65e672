/*
 * Loads a Kidoz banner only after KidozSettings reports the SDK ready, then creates the banner
 * view, hooks up its callbacks and loads it. The SDK's banner events reach the engine through the
 * inner callback class, which tells whichever load or show listener was stored last. When destroy
 * clears those listeners, later events are silenced. Show depends on an earlier successful
 * initialisation having created the view.
 */
package kidoz

import adapter.AdAdapter
import android.app.Activity
import android.view.View
import com.kidoz.sdk.api.ads.banner.BannerAdCallback
import com.kidoz.sdk.api.ads.banner.KidozBannerView
import com.kidoz.sdk.api.general.KidozError
import filter.AdFilter
import request.AdRequest
import services.AppServices
import stats.AdStatsReporter

/**
 * A Kidoz banner: a [KidozBannerView] loaded through the Kidoz SDK once it is initialised; the
 * engine places [adView] in the game's container and shows it until the banner is hidden.
 */
class KidozBannerAdapter(
    placementId: String?,
    adId: String,
    enabled: Boolean,
    width: Int,
    height: Int,
    refresh: Int,
    private val extras: Map<String, String>,
    filters: List<AdFilter>,
    appServices: AppServices,
    request: AdRequest,
    statsReporter: AdStatsReporter,
    private val settings: KidozSettings,
    weight: Double,
) : AdAdapter(KidozSettings.NETWORK) {

    /**
     * Set only once initialisation succeeds. It is null before that and after destroy, so show
     * then fails at once.
     */
    private var bannerView: KidozBannerView? = null
    /**
     * Kept because the SDK reports load and show results later, from the callback. Both are null
     * after destroy.
     */
    private var loadListener: LoadListener? = null
    private var showListener: ShowListener? = null

    /**
     * The engine reads this to place the banner. It stays null until initialisation has succeeded.
     */
    override val adView: View? get() = bannerView

    override fun load(activity: Activity, listener: LoadListener) {
        loadListener = listener
        // Initialisation may finish later. If it fails, for example because the extras lack
        // publisherId, the engine gets that reason and no view is created.
        settings.initialize(activity, extras) { error ->
            if (error != null) {
                listener.onLoadFailed(this, error)
            } else {
                val view = KidozBannerView(activity)
                bannerView = view
                view.setKidozBannerListener(Callback())
                view.setLayoutWithoutShowing()
                view.load()
            }
        }
    }

    override fun show(activity: Activity, listener: ShowListener) {
        showListener = listener
        // With no view yet, show fails at once with NOT_LOADED instead of waiting for a load.
        bannerView?.show() ?: listener.onShowFailed("NOT_LOADED")
    }

    /** The listeners are dropped first, so the banner's closing is not reported back to the engine. */
    override fun destroy() {
        // The view is read into a local first, because the field is cleared before hide is called
        // on it.
        val view = bannerView
        bannerView = null
        loadListener = null
        showListener = null
        view?.hide()
    }

    private inner class Callback : BannerAdCallback {
        override fun onAdLoaded() {
            loadListener?.onLoaded(this@KidozBannerAdapter)
        }

        override fun onAdFailedToLoad(error: KidozError) {
            // Reached only after initialisation succeeded, when the Kidoz load itself fails.
            loadListener?.onLoadFailed(this@KidozBannerAdapter, error.message)
        }

        override fun onAdShown() {
            showListener?.onShown()
        }

        override fun onAdFailedToShow(error: KidozError) {
            showListener?.onShowFailed(error.message)
        }

        /**
         * Impressions are not passed on. Only load, shown, failed and closed events reach the
         * engine.
         */
        override fun onAdImpression() {}

        override fun onAdClosed() {
            // A banner grants no reward, so a close always reports false.
            showListener?.onDismissed(false)
        }
    }
}
