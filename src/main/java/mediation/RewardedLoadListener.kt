package mediation

import com.applovin.mediation.MaxReward
import com.applovin.mediation.adapter.MaxAdapterError
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener
import com.kidoz.sdk.api.ads.fullscreen.rewarded.RewardedAd
import com.kidoz.sdk.api.ads.fullscreen.rewarded.RewardedAdCallback
import com.kidoz.sdk.api.general.KidozError
import rewards.RewardGrant

/**
 * Passes a Kidoz rewarded ad's events to MAX; the loaded ad goes to onLoaded so the adapter can
 * show it later.
 */
class RewardedLoadListener(
	private val listener: MaxRewardedAdapterListener,
	private val onLoaded: (RewardedAd) -> Unit
) : RewardedAdCallback {
	override fun onAdLoaded(ad: RewardedAd) {
		onLoaded(ad)
		listener.onRewardedAdLoaded()
	}

	override fun onAdFailedToLoad(error: KidozError) {
		listener.onRewardedAdLoadFailed(MaxAdapterError(error.errorCode, error.message))
	}

	override fun onAdShown(ad: RewardedAd) {
		listener.onRewardedAdDisplayed()
	}

	override fun onAdFailedToShow(error: KidozError) {
		listener.onRewardedAdDisplayFailed(MaxAdapterError(error.errorCode, error.message))
	}

	override fun onAdImpression() {
		// MAX counts the impression at onRewardedAdDisplayed.
	}

	override fun onRewardReceived() {
		listener.onUserRewarded(RewardGrant(MaxReward.DEFAULT_AMOUNT))
	}

	override fun onAdClosed(ad: RewardedAd) {
		listener.onRewardedAdHidden()
	}
}
