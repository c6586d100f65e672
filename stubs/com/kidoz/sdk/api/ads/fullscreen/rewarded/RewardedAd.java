// Stand-in for the Kidoz Android SDK rewarded ad; only the members this project calls. load()
// reports a loaded ad at once (no network call); the reward is reported when the ad closes.
package com.kidoz.sdk.api.ads.fullscreen.rewarded;

import android.app.Activity;

import com.kidoz.sdk.api.ads.fullscreen.FullScreenAd;
import com.kidoz.sdk.api.general.KidozError;

public class RewardedAd extends FullScreenAd {
    private final RewardedAdCallback callback;

    private RewardedAd(Activity activity, RewardedAdCallback callback) {
        super(activity);
        this.callback = callback;
    }

    public static void load(Activity activity, RewardedAdCallback callback) {
        if (activity == null) {
            callback.onAdFailedToLoad(new KidozError(10400, "Activity is null."));
            return;
        }
        callback.onAdLoaded(new RewardedAd(activity, callback));
    }

    @Override
    protected void onShown() {
        callback.onAdShown(this);
        callback.onAdImpression();
    }

    @Override
    protected void onFailedToShow() {
        callback.onAdFailedToShow(new KidozError(10405, "Ad not ready."));
    }

    @Override
    protected void onClosed() {
        callback.onRewardReceived();
        callback.onAdClosed(this);
    }
}
