package com.ixtenix.talkingfriends.clips;

/**
 * A source of reward clips (short videos that earn points when watched).
 */
public interface ClipProvider {
    String getProviderID();

    /** A clip is loaded and can be shown now. */
    boolean haveClip();

    /** Starts loading a clip; haveClip turns true once one is ready. */
    void loadClip();

    void onPause();

    void onResume();
}
