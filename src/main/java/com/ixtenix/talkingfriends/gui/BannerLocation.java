package com.ixtenix.talkingfriends.gui;

/**
 * Screen edge the ad banner sits on; soft views keep their content clear of that edge.
 */
public enum BannerLocation {
    TOP,
    BOTTOM
}
