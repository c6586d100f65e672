/*
 * Connects the mediation framework to the Kidoz SDK for banner, interstitial and rewarded ads.
 * initialize starts the SDK at most once, using publisherId and securityToken from the custom
 * parameters, and the SDK's answer comes back through SdkInitListener. A banner load builds the
 * view, wires a bridge listener to it and loads it without keeping any reference. Interstitial and
 * rewarded loads hand over callbacks that store the loaded ad in a field. The show methods read
 * those fields, so a show works only after a successful load and before onDestroy clears both
 * fields.
 */
package com.ralratia.inventory.navidad.adapters.max

import android.app.Activity
import android.os.BaseBundle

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
import com.kidoz.sdk.api.KidozSDK
import com.kidoz.sdk.api.ads.banner.KidozBannerView
import com.kidoz.sdk.api.ads.fullscreen.FullScreenAd
import com.kidoz.sdk.api.ads.fullscreen.interstitial.InterstitialAd
import com.kidoz.sdk.api.ads.fullscreen.rewarded.RewardedAd

import callbacks.KidozListenerBridge

import mediation.RewardedLoadListener
import mediation.SdkInitListener

@Keep
class KidozMediationAdapter(appLovinSdk: AppLovinSdk) : MediationAdapterBase(appLovinSdk), MaxAdViewAdapter, MaxInterstitialAdapter, MaxRewardedAdapter {
	/**
	 * Written only by the load callback, so a newer load replaces an older ad. A shown ad stays
	 * referenced until the next load or until onDestroy.
	 */
	private var interstitial: InterstitialAd? = null
	private var rewarded: RewardedAd? = null

	override fun getAdapterVersion(): String {
		return "9.0.2.0"
	}

	override fun getSdkVersion(): String {
		return "9.0.2"
	}

	override fun initialize(maxAdapterResponseParameters: MaxAdapterInitializationParameters, activity: Activity, onCompletionListener: MaxAdapter.OnCompletionListener?) {
		// When the SDK is already running, success is reported at once. No listener is set and the
		// parameters are not read, so credentials passed on a later call have no effect.
		if (KidozSDK.isInitialised()) {
			if (onCompletionListener != null) {
				onCompletionListener.onCompletion(MaxAdapter.InitializationStatus.INITIALIZED_SUCCESS, "Init already done.")
			}
		}
		else {
			// The listener is set before KidozSDK.initialize runs, so it is in place for any
			// callback the start triggers. It is set even when the credential check below fails.
			KidozSDK.setSDKListener(SdkInitListener(onCompletionListener))
			val customParameters: BaseBundle = maxAdapterResponseParameters.customParameters
			val publisherId: String? = customParameters.getString("publisherId")
			val securityToken: String? = customParameters.getString("securityToken")
			// Both keys must be present. For example, a publisherId with no securityToken reports
			// INITIALIZED_FAILURE and never calls initialize.
			if (publisherId != null && securityToken != null) {
				KidozSDK.initialize(activity, publisherId, securityToken)
			}
			else if (onCompletionListener != null) {
				onCompletionListener.onCompletion(MaxAdapter.InitializationStatus.INITIALIZED_FAILURE, "publisherId or securityToken is missing.")
			}
		}
	}

	override fun loadAdViewAd(maxAdapterResponseParameters: MaxAdapterResponseParameters, maxAdFormat: MaxAdFormat, activity: Activity, maxAdViewAdapterListener: MaxAdViewAdapterListener) {
		val kidozBannerView: KidozBannerView = KidozBannerView(activity)
		kidozBannerView.setBannerPosition(KidozBannerView.Position.TOP_CENTER)
		// Banner results reach the framework only through this bridge, which holds the view and
		// the listener.
		kidozBannerView.setKidozBannerListener(KidozListenerBridge(11, kidozBannerView, maxAdViewAdapterListener))
		kidozBannerView.load()
	}

	override fun loadInterstitialAd(maxAdapterResponseParameters: MaxAdapterResponseParameters, activity: Activity, maxInterstitialAdapterListener: MaxInterstitialAdapterListener) {
		// The callback keeps the loaded ad for showInterstitialAd
		InterstitialAd.load(activity, KidozListenerBridge(12, maxInterstitialAdapterListener, { ad: InterstitialAd -> interstitial = ad }))
	}

	override fun loadRewardedAd(maxAdapterResponseParameters: MaxAdapterResponseParameters, activity: Activity?, maxRewardedAdapterListener: MaxRewardedAdapterListener) {
		// The callback keeps the loaded ad for showRewardedAd
		RewardedAd.load(activity, RewardedLoadListener(maxRewardedAdapterListener, { ad: RewardedAd -> rewarded = ad }))
	}

	/**
	 * With both fields null, a later show call takes the failure path and reports error 99.
	 */
	override fun onDestroy() {
		this.interstitial = null
		this.rewarded = null
	}

	/**
	 * Shows only when an ad is stored and isLoaded is true. Otherwise it reports error 99, or does
	 * nothing at all when no listener is passed.
	 */
	override fun showInterstitialAd(maxAdapterResponseParameters: MaxAdapterResponseParameters?, activity: Activity?, maxInterstitialAdapterListener: MaxInterstitialAdapterListener?) {
		val interstitialAd: InterstitialAd? = this.interstitial
		var kidozAd: FullScreenAd? = null
		if (interstitialAd != null) {
			if (interstitialAd.isLoaded()) {
				kidozAd = interstitialAd
			}
			if (kidozAd != null) {
				kidozAd.show()
				return
			}
		}
		maxInterstitialAdapterListener?.onInterstitialAdDisplayFailed(MaxAdapterError(99, "Kidoz interstitial ad show failed - ad not ready"))
	}

	/**
	 * Same rule as for interstitials: a stored ad that has not finished loading counts as not
	 * ready, which leads to error 99 or to silence when the listener is null.
	 */
	override fun showRewardedAd(maxAdapterResponseParameters: MaxAdapterResponseParameters?, activity: Activity?, maxRewardedAdapterListener: MaxRewardedAdapterListener?) {
		val kidozAd: RewardedAd? = this.rewarded
		if (kidozAd != null) {
			var readyAd: FullScreenAd? = kidozAd
			if (!kidozAd.isLoaded()) {
				readyAd = null
			}
			if (readyAd != null) {
				readyAd.show()
				return
			}
		}
		maxRewardedAdapterListener?.onRewardedAdDisplayFailed(MaxAdapterError(99, "Kidoz rewarded ad show failed - ad not ready"))
	}
}
