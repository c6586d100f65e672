/*
 * Relays Kidoz rewarded-ad callbacks to an ironSource rewarded video listener and keeps the loaded
 * ad for showing. The listener given at construction receives load success or failure. show then
 * swaps in the show-time listener, which receives the opened, rewarded, closed and show-failure
 * events that follow.
 */
package com.ironsource.adapters.custom.kidoz.utils;

import com.ironsource.adapters.custom.kidoz.KidozCustomRewardedVideo;
import com.ironsource.mediationsdk.adunit.adapter.listener.RewardedVideoAdListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType;
import com.kidoz.sdk.api.ads.fullscreen.rewarded.RewardedAd;
import com.kidoz.sdk.api.ads.fullscreen.rewarded.RewardedAdCallback;
import com.kidoz.sdk.api.general.KidozError;

public class RewardedLifecycleHandler implements RewardedAdCallback {

    protected final String TAG = KidozCustomRewardedVideo.TAG;

    /**
     * Null until Kidoz delivers an ad through onAdLoaded; show dereferences it, so callers check
     * isAdLoaded first.
     */
    RewardedAd ad;


    protected RewardedVideoAdListener mIronSourceListener;

    public RewardedLifecycleHandler(RewardedVideoAdListener l) {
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
    public void onRewardReceived() {
        if (mIronSourceListener != null) {
            mIronSourceListener.onAdRewarded();
        }
    }


    @Override
    public void onAdLoaded(RewardedAd ad) {
        this.ad = ad;
        if (mIronSourceListener != null) {
            mIronSourceListener.onAdLoadSuccess();
        }
    }

    public void show(RewardedVideoAdListener mIronSourceListener) {
        // Swapping the listener before showing sends the reward and close callbacks to the show
        // caller rather than the loader.
        this.mIronSourceListener = mIronSourceListener;
        ad.show();
    }

    @Override
    public void onAdShown(RewardedAd ad) {
        if (mIronSourceListener != null) {
            mIronSourceListener.onAdOpened();
        }
    }

    @Override
    public void onAdClosed(RewardedAd ad) {
        if (mIronSourceListener != null) {
            mIronSourceListener.onAdClosed();
        }
    }

}
