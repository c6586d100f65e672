package com.ixtenix.funnetworks.ui.videogallery;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.ixtenix.felis.navigation.Navigation;
import com.ixtenix.felis.videogallery.core.tracker.VideoGalleryTracker;
import com.ixtenix.funnetworks.analytics.bigquery.BigQueryEvent;
import com.ixtenix.funnetworks.analytics.bigquery.BigQueryTracker;
import com.ixtenix.funnetworks.util.Util;
import com.ixtenix.gingersbirthdayfree.R;
import com.ixtenix.talkingfriends.event.EventBus;

import di.FbFactory;
import di.FbSetup;
import navigation.NavigationUtils;
import showcase.ShowCaseViewModel;

/**
 * The felis video gallery (show case, playlist, player), opened over the activity in its felis
 * navigation; its videos come from the content feed (vg_feed_url). Opening and closing (the
 * navigation back at its start) are reported to the callback, to the BigQuery tracker (group
 * "video-gallery"), to the gallery's own tracker and on the event bus ({@link #EVENT_OPENED},
 * {@link #EVENT_CLOSED}).
 */
public class VideoGallery implements com.ixtenix.felis.videogallery.core.impl.VideoGallery,
        Navigation.VisibilityListener {
    public static final int EVENT_OPENED = -400;
    public static final int EVENT_CLOSED = -401;
    /** Links of the gallery's screens; a session entered by one tracks the videos played. */
    static final String LINK = "o7internal://videogallery/jw/player/";

    private final Activity activity;
    private final BigQueryTracker bigQueryTracker;
    private final EventBus eventBus;
    private VideoGalleryCallback callback;
    private String playlistId;
    private boolean open;
    private boolean listening;

    public VideoGallery(Activity activity, BigQueryTracker bigQueryTracker, EventBus eventBus) {
        this.activity = activity;
        this.bigQueryTracker = bigQueryTracker;
        this.eventBus = eventBus;
    }

    /** Whether the gallery can be reached: the device is online (its feed is a setting). */
    public static boolean isVideoGalleryUrlAvailable(Context context) {
        return Util.isOnline(context);
    }

    public boolean isOpen() {
        return open;
    }

    public void openVideoGallery(String playlistId, VideoGalleryCallback callback) {
        if (open) {
            return;
        }
        this.callback = callback;
        open(playlistId == null ? LINK : LINK + playlistId, null);
    }

    @Override
    public boolean canHandle(String url) {
        return url.startsWith(LINK);
    }

    /** Opens the show case; a playlist id ending the link is opened from it once it is read. */
    @Override
    public void open(String url, String referrer) {
        FragmentActivity fragmentActivity = (FragmentActivity) activity;
        Navigation navigation = NavigationUtils.findNavigation(fragmentActivity);
        if (!listening) {
            listening = true;
            navigation.addVisibilityListener(fragmentActivity, this);
        }
        playlistId = url.length() > LINK.length() ? url.substring(LINK.length()) : null;
        if (playlistId != null) {
            activity.getSharedPreferences(FbSetup.SETTINGS, Context.MODE_PRIVATE).edit()
                    .putString(ShowCaseViewModel.OPEN_PLAYLIST_KEY, playlistId).apply();
        }
        open = true;
        FbFactory.tracker().trackOpen(referrer, VideoGalleryTracker.VideoGallerySource.JwPlayer, url);
        navigation.navigateToId(R.id.vg_showcase_destination, null);
        report("open");
        if (eventBus != null) {
            eventBus.fireEvent(EVENT_OPENED);
        }
        if (callback != null) {
            callback.onVideoGalleryStart();
        }
    }

    /** The navigation is back at its start: the gallery is closed. */
    @Override
    public void onVisibilityChanged(boolean visible) {
        if (visible || !open) {
            return;
        }
        open = false;
        FbFactory.tracker().trackClose();
        report("close");
        if (eventBus != null) {
            eventBus.fireEvent(EVENT_CLOSED);
        }
        if (callback != null) {
            callback.onVideoGalleryFinish();
        }
    }

    private void report(String eventId) {
        if (bigQueryTracker != null) {
            bigQueryTracker.addEvent(new BigQueryEvent.Builder("video-gallery", eventId)
                    .setP1(playlistId).build(activity), false);
        }
    }
}
