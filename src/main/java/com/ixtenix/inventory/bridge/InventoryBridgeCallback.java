/*
 * Lists the notifications sent back across the bridge for native, rewarded and interstitial ad
 * events, offline banner clicks, and game engine pause and resume. Show and close events for
 * rewarded and interstitial ads carry a level string, and rewardedAdClosed also reports whether
 * the reward was earned.
 */
package com.ixtenix.inventory.bridge;

public interface InventoryBridgeCallback {
    void nativeAdLoaded();

    void nativeAdLoadFailed();

    void nativeAdWillShow(String level);

    void nativeAdShowFailed();

    void nativeAdClosed();


    void rewardedAdShowFailed(String level);

    void rewardedAdLoaded();

    void rewardedAdLoadFailed();

    void rewardedAdShown(String level);

    void rewardedAdClosed(String level, boolean isRewardEarned);


    void interstitialAdShowFailed(String level);

    void interstitialAdLoaded();

    void interstitialAdLoadFailed();

    void interstitialAdShown(String level);

    void interstitialAdClosed(String level);


    void adjustableOfflineBannerClicked();

    void offlineBannerAdClicked();


    void pauseGameEngine();

    void resumeGameEngine();
}
