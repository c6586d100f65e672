/*
 * Loads Kidoz rewarded ads for ironSource. loadAd starts the Kidoz SDK if needed, then passes a
 * fresh RewardedLifecycleHandler to RewardedAd.load as its callback. isAdAvailable and showAd both
 * read the stored handler, so they refer to the most recent loadAd. showAd refuses with
 * SHOW_FAILED when that handler reports no loaded ad.
 */
package com.ironsource.adapters.custom.kidoz;

import android.app.Activity;

import com.ironsource.adapters.custom.kidoz.utils.RewardedLifecycleHandler;
import com.ironsource.mediationsdk.adunit.adapter.BaseRewardedVideo;
import com.ironsource.mediationsdk.adunit.adapter.listener.RewardedVideoAdListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType;
import com.kidoz.sdk.api.ads.fullscreen.rewarded.RewardedAd;

/**
 * ironSource custom rewarded-video adapter for Kidoz (created by the mediation SDK by class name).
 * Kidoz callbacks reach ironSource through RewardedLifecycleHandler.
 */
public class KidozCustomRewardedVideo extends BaseRewardedVideo {
    public static final String TAG = "KidozCustomRewardedVideo";
    /**
     * This is the error code given to onAdShowFailed when showAd finds no loaded ad.
     */
    static final int SHOW_FAILED = 1039;

    private RewardedLifecycleHandler handler;

    @Override
    public void loadAd(AdData adData, final Activity activity, final RewardedVideoAdListener listener) {
        final RewardedLifecycleHandler loadHandler = new RewardedLifecycleHandler(listener);
        // The field is set before initialization completes, so isAdAvailable asks this load's
        // handler from the moment loadAd returns.
        handler = loadHandler;
        KidozInitializer.initialize(activity, adData, new KidozInitializer.Callback() {
            @Override
            public void onReady() {
                RewardedAd.load(activity, loadHandler);
            }

            @Override
            public void onFailed(String message) {
                // A failed SDK start is reported as an internal load failure with code 0;
                // RewardedAd.load is then never called.
                listener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL, 0, message);
            }
        });
    }

    @Override
    public boolean isAdAvailable(AdData adData) {
        // This returns false before any loadAd and whenever the latest handler has no ad.
        return handler != null && handler.isAdLoaded();
    }

    @Override
    public void showAd(AdData adData, RewardedVideoAdListener listener) {
        if (!isAdAvailable(adData)) {
            listener.onAdShowFailed(SHOW_FAILED, "Kidoz rewarded ad is not loaded.");
            return;
        }
        // The handler receives the listener passed to this call, not the one given at load time.
        handler.show(listener);
    }
}
