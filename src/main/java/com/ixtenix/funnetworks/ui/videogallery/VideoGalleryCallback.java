package com.ixtenix.funnetworks.ui.videogallery;

/** Told when the video gallery screen opens and when it closes (the game pauses meanwhile). */
public interface VideoGalleryCallback {

    void onVideoGalleryStart();

    void onVideoGalleryFinish();
}
