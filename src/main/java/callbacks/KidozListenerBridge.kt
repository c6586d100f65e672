package callbacks

import com.applovin.mediation.adapter.MaxAdapterError
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener
import com.kidoz.sdk.api.ads.banner.BannerAdCallback
import com.kidoz.sdk.api.ads.banner.KidozBannerView
import com.kidoz.sdk.api.ads.fullscreen.interstitial.InterstitialAd
import com.kidoz.sdk.api.ads.fullscreen.interstitial.InterstitialAdCallback
import com.kidoz.sdk.api.general.KidozError

/**
 * Passes Kidoz banner or interstitial events to the MAX listener of the same format; [kind] tells
 * which of the two this bridge serves (BANNER or INTERSTITIAL). A loaded banner is handed to MAX and
 * shown; a loaded interstitial goes to onInterstitialLoaded so the adapter can show it later.
 */
class KidozListenerBridge private constructor(
	private val kind: Int,
	private val bannerView: KidozBannerView?,
	private val bannerListener: MaxAdViewAdapterListener?,
	private val interstitialListener: MaxInterstitialAdapterListener?,
	private val onInterstitialLoaded: ((InterstitialAd) -> Unit)?
) : BannerAdCallback, InterstitialAdCallback {

	constructor(kind: Int, bannerView: KidozBannerView, listener: MaxAdViewAdapterListener) :
		this(kind, bannerView, listener, null, null)

	constructor(kind: Int, listener: MaxInterstitialAdapterListener, onLoaded: (InterstitialAd) -> Unit) :
		this(kind, null, null, listener, onLoaded)

	companion object {
		const val BANNER = 11
		const val INTERSTITIAL = 12
	}

	private fun error(error: KidozError) = MaxAdapterError(error.errorCode, error.message)

	// banner

	override fun onAdLoaded() {
		val view = bannerView ?: return
		bannerListener?.onAdViewAdLoaded(view)
		view.show()
	}

	override fun onAdShown() {
		bannerListener?.onAdViewAdDisplayed()
	}

	override fun onAdClosed() {
		bannerListener?.onAdViewAdHidden()
	}

	// interstitial

	override fun onAdLoaded(ad: InterstitialAd) {
		onInterstitialLoaded?.invoke(ad)
		interstitialListener?.onInterstitialAdLoaded()
	}

	override fun onAdShown(ad: InterstitialAd) {
		interstitialListener?.onInterstitialAdDisplayed()
	}

	override fun onAdClosed(ad: InterstitialAd) {
		interstitialListener?.onInterstitialAdHidden()
	}

	// both

	override fun onAdFailedToLoad(error: KidozError) {
		if (kind == BANNER) {
			bannerListener?.onAdViewAdLoadFailed(error(error))
		} else {
			interstitialListener?.onInterstitialAdLoadFailed(error(error))
		}
	}

	override fun onAdFailedToShow(error: KidozError) {
		if (kind == BANNER) {
			// MAX's ad-view listener has no display failure: the banner counts as not loaded.
			bannerListener?.onAdViewAdLoadFailed(error(error))
		} else {
			interstitialListener?.onInterstitialAdDisplayFailed(error(error))
		}
	}

	override fun onAdImpression() {
		// MAX counts the impression at the displayed callback.
	}
}
