/*
 * Connects AppLovin MAX mediation to the SuperAwesome SDK for banner, interstitial and rewarded
 * ads. Each load method reads the placement id from thirdPartyAdPlacementId as an Int and, if that
 * fails, reports error 99 to the MAX listener. Otherwise it stores an SAInterface lambda on the
 * SDK and starts the load. The lambda turns AdEvent values into MAX listener calls, through the
 * companion dispatch functions or, for banners, an inline listener. Show methods register no
 * callback of their own; the only SAInterface lambdas in this adapter are the ones stored during
 * load. SDK setup runs at most once per adapter instance, guarded by isInitialized.
 */
package com.ralratia.inventory.navidad.adapters.max

import android.app.Activity
import android.content.res.Resources
import android.widget.LinearLayout

import androidx.annotation.Keep

import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.adapter.MaxAdViewAdapter
import com.applovin.mediation.adapter.MaxAdapter
import com.applovin.mediation.adapter.MaxAdapterError
import com.applovin.mediation.adapter.MaxInterstitialAdapter
import com.applovin.mediation.adapter.MaxRewardedAdapter
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters
import com.applovin.mediation.adapters.MediationAdapterBase
import com.applovin.sdk.AppLovinSdk

import rewards.RewardGrant

import adsdk.AdEvent
import adsdk.BannerAdView
import adsdk.SaSetup

import adconfig.AdMode

import tv.superawesome.lib.samodelspace.saad.SAAd
import tv.superawesome.sdk.publisher.SAInterface
import tv.superawesome.sdk.publisher.SAInterstitialAd

@Keep
class SuperawesomeMediationAdapter(appLovinSdk: AppLovinSdk) : MediationAdapterBase(appLovinSdk), MaxAdViewAdapter, MaxInterstitialAdapter, MaxRewardedAdapter {

    companion object {

        /** dispatch Super Awesome Rewarded Ads state */
        @JvmStatic
        fun dispatchRewardedAdState(placementId: Int, callback: MaxRewardedAdapterListener?, code: Int, state: AdEvent?) {
            when (state) {
                AdEvent.AD_LOADED -> {
                    // AD_LOADED alone is not enough: success is reported only when
                    // a_2.b(placementId) returns true; otherwise the load is reported as failed
                    // and the placement id is put in the message.
                    if (tv.superawesome.sdk.publisher.a_2.b(placementId)) {
                        callback?.onRewardedAdLoaded()
                    } else {
                        callback?.onRewardedAdLoadFailed(MaxAdapterError(1, "Superawesome no ad available $placementId"))
                    }
                }
                AdEvent.AD_FAILED_TO_LOAD -> {
                    callback?.onRewardedAdLoadFailed(MaxAdapterError(1, "No fill"))
                }
                AdEvent.AD_LOAD_ERROR -> {
                    callback?.onRewardedAdLoadFailed(
                            MaxAdapterError(1, "Superawesome failed to load ad from placement $placementId"))
                }
                AdEvent.AD_SHOWN -> {
                    callback?.onRewardedAdDisplayed()
                }
                AdEvent.AD_FAILED_TO_SHOW -> {
                    callback?.onRewardedAdDisplayFailed(MaxAdapterError(1, "Superawesome failed to show ad from placement $placementId"))
                }
                AdEvent.AD_CLICKED -> {
                    callback?.onRewardedAdClicked()
                }
                AdEvent.AD_CLOSED -> {
                    callback?.onRewardedAdHidden()
                }
                // The reward is reported only on AD_ENDED, separately from AD_CLOSED, so a close
                // without a preceding AD_ENDED never calls onUserRewarded.
                AdEvent.AD_ENDED -> {
                    callback?.onUserRewarded(RewardGrant(19))
                }
                else -> {}
            }
        }

        /** dispatch Super Awesome Interstitial Ads state */
        @JvmStatic
        fun dispatchInterstitialAdState(placementId: Int, callback: MaxInterstitialAdapterListener?, code: Int, state: AdEvent?) {
            when (state) {
                AdEvent.AD_LOADED -> {
                    // Load succeeds only if SAInterstitialAd.i at placementId holds an SAAd; null
                    // or any other value reports that no ad is available.
                    if (SAInterstitialAd.i[placementId] is SAAd) {
                        callback?.onInterstitialAdLoaded()
                    } else {
                        callback?.onInterstitialAdLoadFailed(MaxAdapterError(1, "Superawesome no ad available $placementId"))
                    }
                }
                AdEvent.AD_FAILED_TO_LOAD -> {
                    callback?.onInterstitialAdLoadFailed(MaxAdapterError(1, "No fill"))
                }
                AdEvent.AD_LOAD_ERROR -> {
                    callback?.onInterstitialAdLoadFailed(
                            MaxAdapterError(1, "Superawesome failed to load ad from placement $placementId"))
                }
                AdEvent.AD_SHOWN -> {
                    callback?.onInterstitialAdDisplayed()
                }
                AdEvent.AD_FAILED_TO_SHOW -> {
                    callback?.onInterstitialAdDisplayFailed(MaxAdapterError(1, "Superawesome failed to show ad from placement $placementId"))
                }
                AdEvent.AD_CLICKED -> {
                    callback?.onInterstitialAdClicked()
                }
                AdEvent.AD_CLOSED -> {
                    callback?.onInterstitialAdHidden()
                }
                else -> {}
            }
        }
    }

    /**
     * The flag is per instance, so a second adapter instance calls SaSetup.setup again.
     */
    private var isInitialized = false

    override fun getAdapterVersion(): String = "9.0.2.0"

    override fun getSdkVersion(): String = "9.0.2"

    /**
     * The parameters are unused, and INITIALIZED_SUCCESS is reported with an empty message
     * whatever SaSetup.setup did.
     */
    override fun initialize(parameters: MaxAdapterInitializationParameters?, activity: Activity?, callback: MaxAdapter.OnCompletionListener?) {
        init(activity)
        callback?.onCompletion(MaxAdapter.InitializationStatus.INITIALIZED_SUCCESS, "")
    }

    /**
     * The Activity is passed to SaSetup.setup even when it is null.
     */
    private fun init(context: Activity?) {
        if (!isInitialized) {
            SaSetup.setup(context)
            isInitialized = true
        }
    }

    override fun loadAdViewAd(originalParameters: MaxAdapterResponseParameters?, adFormat: MaxAdFormat?, activity: Activity?, callback: MaxAdViewAdapterListener) {
        // A value of "123" becomes 123, while "abc" or absent parameters give null.
        val placementId = originalParameters?.thirdPartyAdPlacementId?.toIntOrNull()

        if (placementId == null) {
            // Code 99 marks missing or invalid server parameters, while code 1 marks failures
            // reported through SDK events.
            callback.onAdViewAdLoadFailed(MaxAdapterError(99, "Superawesome server params are missing"))
            return
        }

        // Banners are laid out at a fixed 320 x 50 size
        val bannerView = BannerAdView(activity)
        // The inline listener captures the parsed placementId, but the messages for load errors
        // and show failures use the SDK-supplied placement.
        bannerView.listener = { placement, state ->
            when (state) {
                AdEvent.AD_LOADED -> {
                    // Even after AD_LOADED, the view is handed to MAX only if bannerView.ad is
                    // non-null.
                    if (bannerView.ad != null) {
                        // The size is set before onAdViewAdLoaded so MAX receives an already sized
                        // view, and display runs only after that callback.
                        bannerView.layoutParams = LinearLayout.LayoutParams(getPx(320), getPx(50))
                        callback.onAdViewAdLoaded(bannerView)
                        bannerView.display(activity)
                    } else {
                        callback.onAdViewAdLoadFailed(MaxAdapterError(1, "Superawesome no ad available $placementId"))
                    }
                }
                AdEvent.AD_FAILED_TO_LOAD -> {
                    callback.onAdViewAdLoadFailed(MaxAdapterError(1, "No fill"))
                }
                AdEvent.AD_LOAD_ERROR -> {
                    callback.onAdViewAdLoadFailed(MaxAdapterError(1, "Superawesome failed to load ad from placement $placement"))
                }
                AdEvent.AD_SHOWN -> {
                    callback.onAdViewAdDisplayed()
                }
                AdEvent.AD_FAILED_TO_SHOW -> {
                    // A show failure is reported through onAdViewAdLoadFailed, the same callback
                    // used for load failures.
                    callback.onAdViewAdLoadFailed(MaxAdapterError(1, "Superawesome failed to show ad from placement $placement"))
                }
                AdEvent.AD_CLICKED -> {
                    callback.onAdViewAdClicked()
                }
                AdEvent.AD_CLOSED -> {
                    callback.onAdViewAdHidden()
                }
                else -> {
                }
            }
        }
        // The listener is attached before loading so that events raised by the load reach it.
        bannerView.load(placementId)
    }

    /**
     * Uses system display density, not the activity's, and truncates: at density 2.625, 320 gives
     * 840 and 50 gives 131 (131.25 truncated).
     */
    private fun getPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).toInt()

    override fun loadInterstitialAd(originalParameters: MaxAdapterResponseParameters?, activity: Activity?, callback: MaxInterstitialAdapterListener?) {
        val placementId = originalParameters?.thirdPartyAdPlacementId?.toIntOrNull()
        if (placementId == null) {
            callback?.onInterstitialAdLoadFailed(MaxAdapterError(99, "Superawesome server params are missing"))
            return
        }
        // Unlike banners, interstitial and rewarded loads stop here with code 1 when there is no
        // Activity.
        if (activity == null) {
            callback?.onInterstitialAdLoadFailed(MaxAdapterError(1, "Activity is null"))
            return
        }
        // Assigning to a static replaces any earlier lambda, so only the most recent load's
        // callback receives events; the SDK's placement value goes into the ignored code argument.
        SAInterstitialAd.j = SAInterface { placement, state -> dispatchInterstitialAdState(placementId, callback, placement, state) }
        SAInterstitialAd.l = true
        // The listener and flag are set before this call starts the load.
        SAInterstitialAd.b(placementId, activity)
    }

    override fun loadRewardedAd(originalParameters: MaxAdapterResponseParameters?, activity: Activity?, callback: MaxRewardedAdapterListener?) {
        val placementId = originalParameters?.thirdPartyAdPlacementId?.toIntOrNull()

        if (placementId == null) {
            callback?.onRewardedAdLoadFailed(MaxAdapterError(99, "Superawesome server params are missing"))
            return
        }

        if (activity == null) {
            callback?.onRewardedAdLoadFailed(MaxAdapterError(1, "Activity is null"))
            return
        }

        // All three static values are set before c(placementId, activity) runs; as with
        // interstitials, a later load overwrites the stored lambda and callback.
        tv.superawesome.sdk.publisher.a_2.d = SAInterface { placement, state -> dispatchRewardedAdState(placementId, callback, placement, state) }
        tv.superawesome.sdk.publisher.a_2.f = AdMode.DEFAULT
        tv.superawesome.sdk.publisher.a_2.e = true
        tv.superawesome.sdk.publisher.a_2.c(placementId, activity)
    }

    /**
     * Nothing is released here: isInitialized and the lambdas stored on the SDK stay in place.
     */
    override fun onDestroy() = Unit

    /**
     * Unlike load, there is no Activity check, and success is not reported here; only an
     * unparsable placement id is reported, with code 99.
     */
    override fun showInterstitialAd(originalParameters: MaxAdapterResponseParameters?, activity: Activity?, callback: MaxInterstitialAdapterListener?) {
        val placementId = originalParameters?.thirdPartyAdPlacementId?.toIntOrNull()
        if (placementId != null) {
            SAInterstitialAd.c(activity, placementId)
            return
        }
        callback?.onInterstitialAdDisplayFailed(MaxAdapterError(99, "PlacementId not valid"))
    }

    /**
     * As with interstitials, a null Activity is passed straight to the SDK, and only a bad
     * placement id produces a callback here.
     */
    override fun showRewardedAd(originalParameters: MaxAdapterResponseParameters?, activity: Activity?, callback: MaxRewardedAdapterListener?) {
        val placementId = originalParameters?.thirdPartyAdPlacementId?.toIntOrNull()

        if (placementId != null) {
            tv.superawesome.sdk.publisher.a_2.d(activity, placementId)
            return
        }
        callback?.onRewardedAdDisplayFailed(MaxAdapterError(99, "PlacementId not valid"))
    }
}
