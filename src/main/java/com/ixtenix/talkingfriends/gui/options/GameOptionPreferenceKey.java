package com.ixtenix.talkingfriends.gui.options;

/**
 * Keys of the options screen's settings in the main activity's shared preferences.
 */
public enum GameOptionPreferenceKey {
    ListenLonger("listenLonger"),
    Notifications("pushNotifications"),
    InterestBasedAdsTrackingDisabled("interestBasedAdsTrackingDisabled");

    private final String key;

    GameOptionPreferenceKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
