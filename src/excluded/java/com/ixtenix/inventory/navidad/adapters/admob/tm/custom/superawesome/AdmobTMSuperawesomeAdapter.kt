/*
 * Connects Google Mobile Ads mediation to the SuperAwesome publisher SDK for banner, interstitial
 * and rewarded ads. Each load method does three things first: it initializes the SDK at most once
 * through the isInitialized flag, parses the "parameter" server string into a map, and reads its
 * "id" entry as an integer placement. It also needs a live activity from ActivityTracker. It then
 * registers a listener that turns SDK AdEvent values into calls on the load callback and, after a
 * successful load, on the per-ad callback that onSuccess returned. The companion methods hold the
 * interstitial and rewarded event handling, which follow the same pattern.
 */
package com.ixtenix.inventory.navidad.adapters.admob.tm.custom.superawesome

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.widget.LinearLayout

import androidx.annotation.Keep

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

import textutils.StringHelper

import helpers.AdapterHelper

import kotlin.jvm.internal.Ref

import tracking.ActivityTracker

import ads.AdEvent
import ads.BannerView
import ads.SdkInitializer

import options.AdOption

import tv.superawesome.lib.samodelspace.saad.SAAd
import tv.superawesome.sdk.publisher.SAInterface
import tv.superawesome.sdk.publisher.SAInterstitialAd

@Keep
public class AdmobTMSuperawesomeAdapter : Adapter() {
    // Converts a dp value to pixels using the system display density.
    private fun getPx(dp: Int): Int {
        // The result is truncated toward zero: at density 2.625, 50 dp gives 131.25 and returns
        // 131 px, while at density 2.0 it gives exactly 100.
        return (dp * Resources.getSystem().displayMetrics.density).toInt()
    }

    /**
     * This flag belongs to each adapter instance and is set only after SdkInitializer.initialize
     * returns, so an initialize call that throws is tried again on the next load.
     */
    private var isInitialized = false

    /**
     * Every load method calls this before requesting an ad, so the SDK is set up on the first load
     * rather than in initialize.
     */
    private fun init(context: Context) {
        if (isInitialized) return
        SdkInitializer.initialize(context)
        isInitialized = true
    }

    /**
     * The SDK version comes from a fixed string converted by AdapterHelper, not from the SDK at
     * runtime.
     */
    public override fun getSDKVersionInfo(): VersionInfo {
        return AdapterHelper.toVersionInfo("9.4.0")
    }

    /**
     * The adapter version is assembled from fixed parts by StringHelper.buildVersionName, and the
     * resulting name is then converted to VersionInfo.
     */
    public override fun getVersionInfo(): VersionInfo {
        return AdapterHelper.toVersionInfo(
            StringHelper.buildVersionName(
                "8.2.0",
                "rc0",
                4,
                null,
                "",
                false
            )
        )
    }

    public override fun initialize(
        context: Context,
        callback: InitializationCompleteCallback,
        configuration: List<MediationConfiguration>
    ) {
        // Success is reported straight away without touching the SDK; the real setup is deferred
        // to init on the first load.
        callback.onInitializationSucceeded()
    }

    public override fun loadBannerAd(
        config: MediationBannerAdConfiguration,
        callback: MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback>
    ) {
        // The banner needs the activity to build the view and to play it. This check comes before
        // init, so a banner request with no tracked activity leaves the SDK uninitialized.
        val activity = ActivityTracker.activityReference?.get() ?: run {
            com.google.ads.interactivemedia.v3.internal.a_2.l(1, "Activity is null", "AdmobMediation", callback)
            return
        }
        val context = config.context
        init(context)

        // An empty parameter map ends the request with code 99, which keeps missing parameters
        // apart from the code 1 used for the other failures.
        val parameters = AdapterHelper.parseParameters(config.serverParameters.getString("parameter"))
        if (parameters.isEmpty()) {
            com.google.ads.interactivemedia.v3.internal.a_2.l(
                99, "Superawesome server params are missing", "AdmobMediation", callback
            )
            return
        }

        // A non-String value under "id" makes this cast throw. A numeric string such as "123"
        // becomes 123, while "abc" or a missing key gives a null placementId.
        val placementIdString = parameters["id"] as String?
        val placementId = placementIdString?.let { StringHelper.toIntOrNull(it) }
        val bannerView = BannerView(activity)
        // This stays null until AD_EVENT_LOADED. Impression, click and close events that arrive
        // earlier are dropped by the safe calls below.
        var mediationBannerAdCallback: MediationBannerAdCallback? = null
        // The listener stays on this banner view for its whole life and handles load, show and
        // interaction events alike.
        bannerView.setListener { placement, awesomeAdsEvents ->
            when (awesomeAdsEvents) {
                AdEvent.AD_EVENT_LOADED -> {
                    // The lambda given to onSuccess is what mediation calls to get the view. The
                    // callback that onSuccess returns is kept for impression, click and close
                    // reporting.
                    mediationBannerAdCallback = callback.onSuccess(MediationBannerAd {
                        if (bannerView.loadedAd != null) {
                            bannerView.play(activity)
                        } else {
                            callback.onFailure(
                                AdError(1, "Superawesome no ad available $placementId", "AdmobMediation")
                            )
                        }
                        // The 320×50 dp size is converted to pixels on each call: at density 3.0
                        // the view gets 960×150 px.
                        bannerView.layoutParams =
                            LinearLayout.LayoutParams(getPx(320), getPx(50))

                        // The same banner view is returned whether or not playback was started
                        // above.
                        bannerView
                    })
                }

                AdEvent.AD_NO_FILL -> {
                    com.google.ads.interactivemedia.v3.internal.a_2.l(1, "No fill", "AdmobMediation", callback)
                }

                AdEvent.AD_FAILED_TO_LOAD -> {
                    callback.onFailure(
                        AdError(1, "Superawesome failed to load ad from placement $placement", "AdmobMediation")
                    )
                }

                // For banners, a display counts as an impression; the interstitial and rewarded
                // handlers map the same event to onAdOpened instead.
                AdEvent.AD_DISPLAYED -> {
                    mediationBannerAdCallback?.apply {
                        reportAdImpression()
                    }
                }

                // Banner show failures go to the load callback, while the full-screen formats
                // report them on the per-ad callback.
                AdEvent.AD_FAILED_TO_SHOW -> {
                    callback.onFailure(
                        AdError(1, "Superawesome failed to show ad from placement $placement", "AdmobMediation")
                    )
                }

                AdEvent.AD_CLICKED -> {
                    mediationBannerAdCallback?.apply {
                        reportAdClicked()
                    }
                }

                AdEvent.AD_ENDED -> {
                    mediationBannerAdCallback?.apply {
                        onAdClosed()
                    }
                }

                else -> {}
            }
        }

        // The load is requested last, so the listener is already attached when the first event
        // arrives.
        placementId?.let {
            bannerView.load(it)
        }
    }

    /**
     * Unlike the banner path, init and the parameter check run before the activity check here, so
     * the SDK may already be initialized when a missing activity ends the request.
     */
    public override fun loadInterstitialAd(
        config: MediationInterstitialAdConfiguration,
        callback: MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback>
    ) {
        val context = config.context
        init(context)

        val parameters = AdapterHelper.parseParameters(config.serverParameters.getString("parameter"))
        if (parameters.isEmpty()) {
            com.google.ads.interactivemedia.v3.internal.a_2.l(
                99, "Superawesome server params are missing", "AdmobMediation", callback
            )
            return
        }

        val placementIdString = parameters["id"] as String?
        val placementId = placementIdString?.let { StringHelper.toIntOrNull(it) }

        val activity = ActivityTracker.activityReference?.get() ?: run {
            com.google.ads.interactivemedia.v3.internal.a_2.l(1, "Activity is null", "AdmobMediation", callback)
            return
        }

        // This holder is shared between the listener and dispatchInterstitialState. Its element is
        // filled only when AD_EVENT_LOADED passes the result of onSuccess into it.
        val mediationInterstitialAdCallback = Ref.ObjectRef<MediationInterstitialAdCallback?>()
        // The listener is stored on the SAInterstitialAd class itself, not on an instance, so a
        // later interstitial load replaces it along with the callbacks it captured.
        SAInterstitialAd.j = SAInterface { placement, event ->
            dispatchInterstitialState(mediationInterstitialAdCallback, callback, placementId, activity, placement, event)
        }
        SAInterstitialAd.l = true
        // The class-level settings above are assigned before this call, so they are in place when
        // it runs; with a null placementId no call is made.
        placementId?.let {
            SAInterstitialAd.b(it, config.context)
        }
    }

    /**
     * Follows the interstitial flow, but its listener and settings are stored on the SDK's a_2
     * class instead of SAInterstitialAd.
     */
    public override fun loadRewardedAd(
        config: MediationRewardedAdConfiguration,
        callback: MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback>
    ) {
        val context = config.context
        init(context)

        val parameters = AdapterHelper.parseParameters(config.serverParameters.getString("parameter"))
        if (parameters.isEmpty()) {
            com.google.ads.interactivemedia.v3.internal.a_2.l(
                99, "Superawesome server params are missing", "AdmobMediation", callback
            )
            return
        }

        val placementIdString = parameters["id"] as String?
        val placementId = placementIdString?.let { StringHelper.toIntOrNull(it) }

        val activity = ActivityTracker.activityReference?.get() ?: run {
            com.google.ads.interactivemedia.v3.internal.a_2.l(1, "Activity is null", "AdmobMediation", callback)
            return
        }

        // This holder plays the same role for rewarded ads: it is null until AD_EVENT_LOADED
        // stores the result of onSuccess.
        val mediationRewardedAdCallback = Ref.ObjectRef<MediationRewardedAdCallback?>()
        // Like the interstitial listener, this class-level assignment replaces any listener left
        // by an earlier rewarded load.
        tv.superawesome.sdk.publisher.a_2.d = SAInterface { placement, event ->
            dispatchRewardedState(mediationRewardedAdCallback, callback, placementId, activity, placement, event)
        }
        tv.superawesome.sdk.publisher.a_2.f = AdOption.PRESET
        tv.superawesome.sdk.publisher.a_2.e = true
        placementId?.let {
            tv.superawesome.sdk.publisher.a_2.c(it, config.context)
        }
    }

    companion object {

        /**
         * Maps one SDK event to the mediation callbacks for an interstitial. The show-time events
         * only reach the publisher once the holder has been filled by a load success.
         */
        private fun dispatchInterstitialState(
            mediationInterstitialAdCallback: Ref.ObjectRef<MediationInterstitialAdCallback?>,
            callback: MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback>,
            placementId: Int?,
            activity: Activity,
            placement: Int,
            event: AdEvent?
        ) {
            when (event) {
                AdEvent.AD_EVENT_LOADED -> {
                    mediationInterstitialAdCallback.element = callback.onSuccess(MediationInterstitialAd {
                        // The ad is shown only when the SDK lookup for this placement yields an
                        // SAAd; otherwise the failure is reported on the load callback.
                        if (SAInterstitialAd.i[placementId!!] is SAAd) {
                            SAInterstitialAd.c(activity, placementId)
                        } else {
                            callback.onFailure(
                                AdError(1, "Superawesome no ad available $placementId", "AdmobMediation")
                            )
                        }
                    })
                }

                AdEvent.AD_NO_FILL -> {
                    com.google.ads.interactivemedia.v3.internal.a_2.l(1, "No fill", "", callback)
                }

                AdEvent.AD_FAILED_TO_LOAD -> {
                    // The message uses placementId, the id parsed from the server parameters,
                    // rather than the placement value the SDK passed in.
                    callback.onFailure(
                        AdError(1, "Superawesome failed to load ad from placement $placementId", "AdmobMediation")
                    )
                }

                AdEvent.AD_DISPLAYED -> {
                    mediationInterstitialAdCallback.element?.apply {
                        onAdOpened()
                    }
                }

                // Show failures go to the per-ad callback, so before a successful load this event
                // has no effect.
                AdEvent.AD_FAILED_TO_SHOW -> {
                    mediationInterstitialAdCallback.element?.apply {
                        onAdFailedToShow(
                            AdError(1, "Superawesome failed to show ad from placement $placementId", "AdmobMediation")
                        )
                    }
                }

                AdEvent.AD_CLICKED -> {
                    mediationInterstitialAdCallback.element?.apply {
                        reportAdClicked()
                    }
                }

                // For interstitials the end of the ad only closes it; no reward is involved.
                AdEvent.AD_ENDED -> {
                    mediationInterstitialAdCallback.element?.apply {
                        onAdClosed()
                    }
                }

                else -> {}
            }
        }

        /**
         * This mirrors dispatchInterstitialState for rewarded ads; AD_ENDED also grants the reward.
         * Events other than the listed ones are ignored.
         */
        private fun dispatchRewardedState(
            mediationRewardedAdCallback: Ref.ObjectRef<MediationRewardedAdCallback?>,
            callback: MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback>,
            placementId: Int?,
            activity: Activity,
            placement: Int,
            event: AdEvent?
        ) {
            when (event) {
                AdEvent.AD_EVENT_LOADED -> {
                    // The callback that onSuccess returns is stored in the shared holder, where
                    // the later display, click and end events look it up.
                    mediationRewardedAdCallback.element = callback.onSuccess(
                        MediationRewardedAd {
                            // As with interstitials, playback starts only when the SDK lookup for
                            // the placement yields an SAAd.
                            if (tv.superawesome.sdk.publisher.a_2.c[placementId!!] is SAAd) {
                                tv.superawesome.sdk.publisher.a_2.d(activity, placementId)
                            } else {
                                callback.onFailure(
                                    AdError(1, "Superawesome no ad available $placementId", "AdmobMediation")
                                )
                            }
                        }
                    )
                }

                AdEvent.AD_NO_FILL -> {
                    com.google.ads.interactivemedia.v3.internal.a_2.l(1, "No fill", "", callback)
                }

                AdEvent.AD_FAILED_TO_LOAD -> {
                    callback.onFailure(
                        AdError(1, "Superawesome failed to load ad from placement $placementId", "AdmobMediation")
                    )
                }

                AdEvent.AD_DISPLAYED -> {
                    mediationRewardedAdCallback.element?.apply {
                        onAdOpened()
                    }
                }

                AdEvent.AD_FAILED_TO_SHOW -> {
                    mediationRewardedAdCallback.element?.apply {
                        onAdFailedToShow(
                            AdError(1, "Superawesome failed to show ad from placement $placementId", "AdmobMediation")
                        )
                    }
                }

                AdEvent.AD_CLICKED -> {
                    mediationRewardedAdCallback.element?.apply {
                        reportAdClicked()
                    }
                }

                AdEvent.AD_ENDED -> {
                    mediationRewardedAdCallback.element?.apply {
                        // the video was watched to its end
                        onUserEarnedReward()
                        // onUserEarnedReward runs first, so the reward is already reported when
                        // the close handlers run.
                        onAdClosed()
                    }
                }

                else -> {}
            }
        }

        private fun bannerMissingParams(callback: MediationAdLoadCallback<*, *>) {
            com.google.ads.interactivemedia.v3.internal.a_2.l(
                99, "Superawesome server params are missing", "AdmobMediation", callback
            )
        }

        private fun interstitialMissingParams(callback: MediationAdLoadCallback<*, *>) {
            com.google.ads.interactivemedia.v3.internal.a_2.l(
                99, "Superawesome server params are missing", "AdmobMediation", callback
            )
        }

        private fun rewardedMissingParams(callback: MediationAdLoadCallback<*, *>) {
            com.google.ads.interactivemedia.v3.internal.a_2.l(
                99, "Superawesome server params are missing", "AdmobMediation", callback
            )
        }
    }
}
