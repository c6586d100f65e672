package com.miterix.api.ads;

/**
 * What an ad view reports to the object hosting it (the full-screen view or a banner's ad).
 */
interface IaInternalListener {
    void onIaAdReceived();

    void onIaDefaultAdReceived();

    void onIaAdFailed();

    void onIaAdClicked();

    void onIaAdResize();

    void onIaAdResizeClosed();

    void onIaAdExpand();

    void onIaAdExpandClosed();

    void onIaDismissScreen();

    void onIaInterstitialAdLoaded();

    void onIaDefaultInterstitialAdLoaded();

    void onIaFailedToLoadInterstitialAd();

    /** The creative left its HTML5 video full screen. */
    void closeFullScreen();
}
