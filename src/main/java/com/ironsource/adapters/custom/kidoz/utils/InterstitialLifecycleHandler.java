/*
 * Relays Kidoz interstitial callbacks to an ironSource listener and keeps the loaded ad for
 * showing. The listener given at construction receives load success or failure. show then swaps in
 * the show-time listener, which receives the opened, closed and show-failure events that follow.
 */
package com.ironsource.adapters.custom.kidoz.utils;

import com.ironsource.adapters.custom.kidoz.KidozCustomInterstitial;
import com.ironsource.mediationsdk.adunit.adapter.internal.listener.AdapterAdInteractionListener;
import com.ironsource.mediationsdk.adunit.adapter.listener.InterstitialAdListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType;
import com.kidoz.sdk.api.ads.fullscreen.interstitial.InterstitialAd;
import com.kidoz.sdk.api.ads.fullscreen.interstitial.InterstitialAdCallback;
import com.kidoz.sdk.api.general.KidozError;

public class InterstitialLifecycleHandler implements InterstitialAdCallback {

    protected final String TAG = KidozCustomInterstitial.TAG;

    /**
     * Null until Kidoz delivers an ad through onAdLoaded; show dereferences it, so callers check
     * isAdLoaded first.
     */
    InterstitialAd ad;


    protected AdapterAdInteractionListener mIronSourceListener;

    public InterstitialLifecycleHandler(AdapterAdInteractionListener l) {
        mIronSourceListener = l;
    }
    public boolean isAdLoaded() {
        return ad != null && ad.isLoaded();
    }

    @Override
    public void onAdFailedToLoad(KidozError error) {
        // Kidoz error code 10404 is reported as no fill and any other code as an internal error,
        // with the Kidoz code and message passed on.
        mIronSourceListener.onAdLoadFailed(error.getErrorCode() == 10404 ? AdapterErrorType.ADAPTER_ERROR_TYPE_NO_FILL : AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL,error.getErrorCode(),error.getMessage());
    }

    @Override
    public void onAdFailedToShow(KidozError error) {
        mIronSourceListener.onAdShowFailed(1039, error.toString());
    }

    @Override
    public void onAdImpression() {

    }

    @Override
    public void onAdLoaded(InterstitialAd ad) {
        this.ad = ad;
        if (mIronSourceListener != null) {
            mIronSourceListener.onAdLoadSuccess();
        }
    }

    public void show(InterstitialAdListener mIronSourceListener) {
        // Replacing the listener before showing routes later callbacks to the show caller rather
        // than the loader.
        this.mIronSourceListener = mIronSourceListener;
        ad.show();
    }

    @Override
    public void onAdShown(InterstitialAd ad) {
        if (mIronSourceListener != null) {
            mIronSourceListener.onAdOpened();
        }
    }

    @Override
    public void onAdClosed(InterstitialAd ad) {
        if (mIronSourceListener != null) {
            mIronSourceListener.onAdClosed();
        }
    }

}
