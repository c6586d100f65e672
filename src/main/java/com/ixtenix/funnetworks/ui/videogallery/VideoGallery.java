package com.ixtenix.funnetworks.ui.videogallery;

import android.app.Activity;
import android.content.Context;

import com.ixtenix.funnetworks.FunNetworks;
import com.ixtenix.funnetworks.NativeDialogStateChangedCallback;
import com.ixtenix.funnetworks.analytics.bigquery.BigQueryEvent;
import com.ixtenix.funnetworks.analytics.bigquery.BigQueryTracker;
import com.ixtenix.funnetworks.util.Util;
import com.ixtenix.funnetworks.webview.WebviewDialog;
import com.ixtenix.talkingfriends.event.EventBus;

/**
 * The backend's video gallery page, shown full screen in a web view dialog. Opening and closing
 * are reported to the callback, to the BigQuery tracker (group "video-gallery") and on the event
 * bus ({@link #EVENT_OPENED}, {@link #EVENT_CLOSED}).
 */
public class VideoGallery {
    public static final int EVENT_OPENED = -400;
    public static final int EVENT_CLOSED = -401;
    static final String PATH = "/video-gallery/";

    private final Activity activity;
    private final BigQueryTracker bigQueryTracker;
    private final EventBus eventBus;
    private WebviewDialog dialog;

    public VideoGallery(Activity activity, BigQueryTracker bigQueryTracker, EventBus eventBus) {
        this.activity = activity;
        this.bigQueryTracker = bigQueryTracker;
        this.eventBus = eventBus;
    }

    /** The gallery page url; with a playlist id, that playlist's page. */
    public static String getVideoGalleryUrl(String playlistId) {
        String url = FunNetworks.getBaseUrl() + PATH;
        return playlistId == null ? url : url + "?playlist=" + playlistId;
    }

    /** Whether the gallery page can be reached: a backend host is set and the device is online. */
    public static boolean isVideoGalleryUrlAvailable(Context context) {
        try {
            return FunNetworks.getBaseUrl() != null && Util.isOnline(context);
        } catch (IllegalStateException noHost) {
            return false;
        }
    }

    public boolean isOpen() {
        return dialog != null;
    }

    public void openVideoGallery(final String playlistId, final VideoGalleryCallback callback) {
        if (dialog != null) {
            return;
        }
        dialog = new WebviewDialog(activity, new NativeDialogStateChangedCallback() {
            @Override
            public void onNativeDialogOpened() {
                report("open", playlistId);
                if (eventBus != null) {
                    eventBus.fireEvent(EVENT_OPENED);
                }
                if (callback != null) {
                    callback.onVideoGalleryStart();
                }
            }

            @Override
            public void onNativeDialogClosed() {
                dialog = null;
                report("close", playlistId);
                if (eventBus != null) {
                    eventBus.fireEvent(EVENT_CLOSED);
                }
                if (callback != null) {
                    callback.onVideoGalleryFinish();
                }
            }
        }, true);
        dialog.loadUrl(getVideoGalleryUrl(playlistId));
        dialog.show();
    }

    private void report(String eventId, String playlistId) {
        if (bigQueryTracker != null) {
            bigQueryTracker.addEvent(new BigQueryEvent.Builder("video-gallery", eventId)
                    .setP1(playlistId).build(activity), false);
        }
    }
}
