package com.miterix.api.ads;

/**
 * Told what happens to an interstitial ad.
 */
public interface MiterixInterstitialAdListener {
    void onIaInterstitialAdLoaded();

    void onIaDefaultInterstitialAdLoaded();

    void onIaFailedToLoadInterstitialAd();

    void onIaInterstitialAdClicked();

    void onIaDismissScreen();
}
