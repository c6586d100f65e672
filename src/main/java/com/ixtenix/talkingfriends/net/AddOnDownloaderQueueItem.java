/*
 * Carries one add-on install through the downloader's queue: the add-on, its feedback and a cancel
 * flag that the caller may set from any thread while the executor thread polls it.
 */
package com.ixtenix.talkingfriends.net;

import com.ixtenix.talkingfriends.addon.AddOn;

/** One queued add-on install. */
public class AddOnDownloaderQueueItem {

    private final AddOnDownloader downloader;
    private final AddOn addOn;
    private final AddOnDownloaderInterface feedback;
    /**
     * Volatile so the downloader thread sees a cancel set on another thread without locking.
     */
    private volatile boolean canceled;

    public AddOnDownloaderQueueItem(AddOnDownloader downloader, AddOn addOn, AddOnDownloaderInterface feedback) {
        this.downloader = downloader;
        this.addOn = addOn;
        this.feedback = feedback;
    }

    public AddOn getAddOn() {
        return addOn;
    }

    public AddOnDownloaderInterface getFeedback() {
        return feedback;
    }

    /** Stops the install at the next step; the feedback gets onCanceled. */
    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public AddOnDownloader getDownloader() {
        return downloader;
    }
}
