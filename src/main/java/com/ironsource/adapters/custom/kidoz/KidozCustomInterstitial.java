/*
 * Loads Kidoz interstitials for ironSource. loadAd starts the Kidoz SDK if needed, then passes a
 * fresh InterstitialLifecycleHandler to InterstitialAd.load as its callback. isAdAvailable and
 * showAd both read the stored handler, so they always refer to the most recent loadAd. showAd
 * refuses with SHOW_FAILED when that handler reports no loaded ad.
 */
package com.ironsource.adapters.custom.kidoz;

import android.app.Activity;

import com.ironsource.adapters.custom.kidoz.utils.InterstitialLifecycleHandler;
import com.ironsource.mediationsdk.adunit.adapter.BaseInterstitial;
import com.ironsource.mediationsdk.adunit.adapter.listener.InterstitialAdListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType;
import com.kidoz.sdk.api.ads.fullscreen.interstitial.InterstitialAd;

/**
 * ironSource custom interstitial adapter for Kidoz (created by the mediation SDK by class name).
 * Kidoz callbacks reach ironSource through InterstitialLifecycleHandler.
 */
public class KidozCustomInterstitial extends BaseInterstitial {
    public static final String TAG = "KidozCustomInterstitial";
    /**
     * This is the error code given to onAdShowFailed when showAd finds no loaded ad.
     */
    static final int SHOW_FAILED = 1039;

    private InterstitialLifecycleHandler handler;

    @Override
    public void loadAd(AdData adData, final Activity activity, final InterstitialAdListener listener) {
        final InterstitialLifecycleHandler loadHandler = new InterstitialLifecycleHandler(listener);
        // The field is set before initialization completes, so isAdAvailable asks this load's
        // handler from the moment loadAd returns.
        handler = loadHandler;
        KidozInitializer.initialize(activity, adData, new KidozInitializer.Callback() {
            @Override
            public void onReady() {
                // The Kidoz load runs only after the SDK reports ready, whether that happens at
                // once or later.
                InterstitialAd.load(activity, loadHandler);
            }

            @Override
            public void onFailed(String message) {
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
    public void showAd(AdData adData, InterstitialAdListener listener) {
        if (!isAdAvailable(adData)) {
            listener.onAdShowFailed(SHOW_FAILED, "Kidoz interstitial is not loaded.");
            return;
        }
        // The handler receives the listener passed to this call, not the one given at load time.
        handler.show(listener);
    }
}
