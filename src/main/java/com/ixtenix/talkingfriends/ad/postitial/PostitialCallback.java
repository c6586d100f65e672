package com.ixtenix.talkingfriends.ad.postitial;

/** What the postitial (the ad shown when the user comes back to the game) asks the game. */
public interface PostitialCallback {

    boolean canShowPostitial();

    void postitialShown();

    void postitialRetrieved();
}
