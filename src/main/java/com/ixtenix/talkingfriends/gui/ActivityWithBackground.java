package com.ixtenix.talkingfriends.gui;

/**
 * An activity that shows a still background picture behind (or instead of) its game surface, for
 * example while the game is paused.
 */
public interface ActivityWithBackground {
    /** Prepares the background picture, darkened when darken is set. */
    void setupBackground(boolean darken);

    void setBackgroundVisible(boolean backgroundVisible);

    boolean isBackgroundVisible();
}
