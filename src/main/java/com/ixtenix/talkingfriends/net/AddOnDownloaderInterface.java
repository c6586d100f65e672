package com.ixtenix.talkingfriends.net;

/** Progress of one add-on install; called on the downloader's thread. */
public interface AddOnDownloaderInterface {

    void onStarted();

    /** @param progress 0..100 of the current phase; {@code extracting} false while downloading */
    void onProgressChange(int progress, boolean extracting);

    void onFinished();

    void onError(Exception e);

    void onCanceled();
}
