/*
 * Loads a Kidoz banner for ironSource mediation. It first makes sure the Kidoz SDK is started
 * through KidozInitializer, then asks a BannerLifecycleHandler to load. destroyAd closes whatever
 * handler the latest loadAd stored, because each loadAd replaces the field.
 */
package com.ironsource.adapters.custom.kidoz;

import android.app.Activity;

import com.ironsource.adapters.custom.kidoz.utils.BannerLifecycleHandler;
import com.ironsource.mediationsdk.adunit.adapter.BaseBanner;
import com.ironsource.mediationsdk.adunit.adapter.listener.BannerAdListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType;

/**
 * ironSource custom banner adapter for Kidoz (created by the mediation SDK by class name). The
 * banner steps run on the UI thread through BannerLifecycleHandler.
 */
public class KidozCustomBanner extends BaseBanner {
    public static final String TAG = "KidozCustomBanner";

    private BannerLifecycleHandler handler;

    @Override
    public void loadAd(AdData adData, Activity activity, final BannerAdListener listener) {
        // A final local is used so that the callback loads with this call's handler, even if a
        // later loadAd has replaced the field before initialization finishes.
        final BannerLifecycleHandler loadHandler = new BannerLifecycleHandler(activity, listener);
        handler = loadHandler;
        KidozInitializer.initialize(activity, adData, new KidozInitializer.Callback() {
            @Override
            public void onReady() {
                loadHandler.loadAd();
            }

            @Override
            public void onFailed(String message) {
                // A failed start, from missing ids or an SDK error, becomes an internal load
                // failure with code 0 and the initializer's message.
                listener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL, 0, message);
            }
        });
    }

    @Override
    public void destroyAd(AdData adData) {
        if (handler != null) {
            handler.closeAd();
            // Clearing the field turns a repeated destroyAd into a no-op.
            handler = null;
        }
    }
}
