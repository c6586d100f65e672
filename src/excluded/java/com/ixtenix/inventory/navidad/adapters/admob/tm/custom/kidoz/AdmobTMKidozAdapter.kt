/*
 * Bridges the Kidoz SDK into Google Mobile Ads mediation as a custom Adapter. Initialization
 * reports success at once. The Kidoz SDK itself is started lazily on the first interstitial,
 * rewarded or banner load, using publisherId and securityToken from the JSON in the "parameter"
 * server parameter. Every load method keeps the same order: parse the credentials, take the
 * current Activity from AdxWeakRef, initialize Kidoz if needed, then call a continueRequest
 * method. That method creates the Kidoz ad together with a listener tied to the AdMob load
 * callback. Init failures become an AdError through getKidozSDKInitError.
 */
package com.ixtenix.inventory.navidad.adapters.admob.tm.custom.kidoz

import android.app.Activity
import android.content.Context

import androidx.annotation.Keep

import com.google.ads.interactivemedia.v3.internal.a_2
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.VersionInfo
import com.google.android.gms.ads.mediation.Adapter
import com.google.android.gms.ads.mediation.InitializationCompleteCallback
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationBannerAd
import com.google.android.gms.ads.mediation.MediationBannerAdCallback
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration
import com.google.android.gms.ads.mediation.MediationConfiguration
import com.google.android.gms.ads.mediation.MediationInterstitialAd
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration
import com.google.android.gms.ads.mediation.MediationRewardedAd
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration
import com.kidoz.sdk.api.Kidoz
import com.kidoz.sdk.api.ads.banner.KidozBannerView
import com.kidoz.sdk.api.ads.fullscreen.interstitial.InterstitialAd
import com.kidoz.sdk.api.ads.fullscreen.rewarded.RewardedAd

import kh.AdapterUtils

import kotlin.jvm.internal.Ref

import kr.AdxWeakRef

import a40.BannerAdListener

import mr.InterstitialAdListener
import mr.RewardedAdListener
import mr.KidozInitListener

@Keep
class AdmobTMKidozAdapter : Adapter() {

    /**
     * Version of the Kidoz SDK reported to AdMob, converted by AdapterUtils.getVersionInfo.
     */
    override fun getSDKVersionInfo(): VersionInfo {
        val versionString = "9.1.2"
        return AdapterUtils.getVersionInfo(versionString)
    }

    /**
     * Version of this adapter itself, converted the same way as the SDK version.
     */
    override fun getVersionInfo(): VersionInfo {
        val versionString = "8.2.0".replace("rc0", "")
        return AdapterUtils.getVersionInfo(versionString)
    }

    override fun initialize(
        context: Context, initializationCompleteCallback: InitializationCompleteCallback,
        configurations: List<MediationConfiguration>
    ) {
        // Success is reported without touching Kidoz. The credentials only arrive in each
        // request's server parameters, and initKidoz needs an Activity, so setup waits for the
        // first load.
        initializationCompleteCallback.onInitializationSucceeded()
    }

    override fun loadInterstitialAd(
        mediationInterstitialAdConfiguration: MediationInterstitialAdConfiguration,
        callback: MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback>
    ) {
        val serverParametersString = mediationInterstitialAdConfiguration.serverParameters.getString("parameter")
        // An empty map stops the request before any Kidoz call. Code 99, the message and the
        // callback go to a_2.l. A non-empty map without one of the two keys still goes ahead,
        // passing null for that value.
        val sdkCredentials: Map<String, Any> = AdapterUtils.safeJsonStringToMap(serverParametersString)
        if (sdkCredentials.isEmpty()) {
            a_2.l(99, "Kidoz server params (publisherId or securityToken) are missing", "AdmobMediation", callback)
            return
        }

        // The Activity comes from a weak reference. It is absent when no reference was stored or
        // the Activity has been collected, and then the request ends through a_2.l with code 1.
        val activity = AdxWeakRef.activityReference?.get() as Activity? ?: run {
            a_2.l(1, "Activity is null in AdxWeakRef", "AdmobMediation", callback)
            return
        }

        // Once Kidoz is initialized, later loads skip straight to the request, so initialize runs
        // only until it first succeeds.
        if (Kidoz.isInitialised()) {
            continueRequestInterstitialAd(activity, callback)
            return
        }

        // On success the request continues with the same Activity and callback. On failure the
        // Kidoz message is wrapped as an AdError and passed to callback.onFailure, so AdMob always
        // hears back.
        initKidoz(
            activity,
            { continueRequestInterstitialAd(activity, callback) },
            { callback.onFailure(getKidozSDKInitError(it)) },
            sdkCredentials["publisherId"] as String?,
            sdkCredentials["securityToken"] as String?
        )
    }

    /**
     * Same checks and order as loadInterstitialAd, ending in continueRequestRewardedAd.
     */
    override fun loadRewardedAd(
        mediationRewardedAdConfiguration: MediationRewardedAdConfiguration,
        callback: MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback>
    ) {
        val serverParametersString = mediationRewardedAdConfiguration.serverParameters.getString("parameter")
        val sdkCredentials: Map<String, Any> = AdapterUtils.safeJsonStringToMap(serverParametersString)
        if (sdkCredentials.isEmpty()) {
            a_2.l(99, "Kidoz server params (publisherId or securityToken) are missing", "AdmobMediation", callback)
            return
        }

        val activity = AdxWeakRef.activityReference?.get() as Activity? ?: run {
            a_2.l(1, "Activity is null in AdxWeakRef", "AdmobMediation", callback)
            return
        }

        if (Kidoz.isInitialised()) {
            continueRequestRewardedAd(activity, callback)
            return
        }

        initKidoz(
            activity,
            { continueRequestRewardedAd(activity, callback) },
            { callback.onFailure(getKidozSDKInitError(it)) },
            sdkCredentials["publisherId"] as String?,
            sdkCredentials["securityToken"] as String?
        )
    }

    /**
     * Same checks and order as loadInterstitialAd, ending in continueRequestBannerAd.
     */
    override fun loadBannerAd(
        mediationBannerAdConfiguration: MediationBannerAdConfiguration,
        callback: MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback>
    ) {
        val serverParametersString = mediationBannerAdConfiguration.serverParameters.getString("parameter")
        val sdkCredentials: Map<String, Any> = AdapterUtils.safeJsonStringToMap(serverParametersString)
        if (sdkCredentials.isEmpty()) {
            a_2.l(99, "Kidoz server params (publisherId or securityToken) are missing", "AdmobMediation", callback)
            return
        }

        val activity = AdxWeakRef.activityReference?.get() as Activity? ?: run {
            a_2.l(1, "Activity is null in AdxWeakRef", "AdmobMediation", callback)
            return
        }

        if (Kidoz.isInitialised()) {
            continueRequestBannerAd(activity, callback)
            return
        }

        initKidoz(
            activity,
            { continueRequestBannerAd(activity, callback) },
            { callback.onFailure(getKidozSDKInitError(it)) },
            sdkCredentials["publisherId"] as String?,
            sdkCredentials["securityToken"] as String?
        )
    }

    /**
     * Both lambdas are wrapped in a KidozInitListener, which decides which one runs. The
     * credentials default to null when a caller omits them.
     */
    private fun initKidoz(
        activity: Activity,
        initSuccessCallback: () -> Unit,
        initFailureCallback: (String?) -> Unit,
        publisherId: String? = null,
        securityToken: String? = null
    ) {
        Kidoz.initialize(activity, publisherId, securityToken, KidozInitListener(initSuccessCallback, initFailureCallback))
    }

    private fun continueRequestInterstitialAd(
        activity: Activity,
        callback: MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback>
    ) {
        // The Ref.ObjectRef starts with a null element and is shared with InterstitialAdListener.
        // The listener also receives the load callback and this adapter.
        val forwardingAdStateListener = Ref.ObjectRef<MediationInterstitialAdCallback?>()
        InterstitialAd.load(activity, InterstitialAdListener(forwardingAdStateListener, callback, this))
    }

    private fun continueRequestRewardedAd(
        activity: Activity,
        callback: MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback>
    ) {
        // Same pattern as the interstitial path, using the rewarded ad types and
        // RewardedAdListener.
        val forwardingAdStateListener = Ref.ObjectRef<MediationRewardedAdCallback?>()
        RewardedAd.load(activity, RewardedAdListener(forwardingAdStateListener, callback, this))
    }

    private fun continueRequestBannerAd(
        activity: Activity,
        callback: MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback>
    ) {
        val forwardingAdStateListener = Ref.ObjectRef<MediationBannerAdCallback?>()

        // The banner view is built on the current Activity and pinned to top center. It is laid
        // out without being shown, so the ad does not appear on load alone.
        val kidozBannerView = KidozBannerView(activity)
        kidozBannerView.setBannerPosition(KidozBannerView.Position.TOP_CENTER)
        kidozBannerView.setLayoutWithoutShowing()
        // The listener is attached before load() so the load outcome reaches BannerAdListener,
        // which also holds the view, the shared holder and the AdMob callback.
        kidozBannerView.setKidozBannerListener(BannerAdListener(forwardingAdStateListener, callback, kidozBannerView, this))
        kidozBannerView.load()
    }

    /**
     * Init errors always use code 0 and domain "AdmobMediation". A null Kidoz message becomes "No
     * error specified".
     */
    fun getKidozSDKInitError(message: String?): AdError {
        return AdError(
            0, message ?: "No error specified",
            "AdmobMediation"
        )
    }

}
