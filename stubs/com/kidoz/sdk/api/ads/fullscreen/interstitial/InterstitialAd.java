// Stand-in for the Kidoz Android SDK interstitial; only the members this project calls. load()
// reports a loaded ad at once (no network call).
package com.kidoz.sdk.api.ads.fullscreen.interstitial;

import android.app.Activity;

import com.kidoz.sdk.api.ads.fullscreen.FullScreenAd;
import com.kidoz.sdk.api.general.KidozError;

public class InterstitialAd extends FullScreenAd {
    private final InterstitialAdCallback callback;

    private InterstitialAd(Activity activity, InterstitialAdCallback callback) {
        super(activity);
        this.callback = callback;
    }

    public static void load(Activity activity, InterstitialAdCallback callback) {
        if (activity == null) {
            callback.onAdFailedToLoad(new KidozError(10400, "Activity is null."));
            return;
        }
        callback.onAdLoaded(new InterstitialAd(activity, callback));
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
        callback.onAdClosed(this);
    }
}
