/*
 * Exercises VideoGalleryTrackerImpl with a recording analytics tracker and a KeyValueStorage over
 * Robolectric SharedPreferences that the test reads directly. The first test stops a started
 * session and checks the keys written on stop. It then binds a fresh tracker over the same
 * preferences, which must log session-end and clear every key but the session count. The second
 * test feeds playback progress and checks when video-play is logged. It also checks that
 * video-finish is logged once on leaving the player, and that the next play names the previous
 * video.
 */
package com.ixtenix.felis.videogallery.core.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import org.robolectric.RuntimeEnvironment;
import com.squareup.moshi.Moshi;
import gf.KeyValueStorage;
import java.util.Arrays;
import json.JsonParserImpl;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoGalleryTrackerImplTest {
    private static final String PLAYER_URL = "o7internal://videogallery/jw/player/playlist-1/video-1";

    private SharedPreferences preferences;
    private RecordingAnalyticsTracker analytics;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        // The same preferences object backs every tracker built in a test, so the test can inspect
        // exactly the keys the tracker writes.
        preferences = context.getSharedPreferences("video-gallery", Context.MODE_PRIVATE);
        analytics = new RecordingAnalyticsTracker();
    }

    /**
     * Each call builds a new tracker over the same preferences and recorder, standing in for a new
     * process that finds what the previous one stored.
     */
    private VideoGalleryTrackerImpl newTracker() {
        return new VideoGalleryTrackerImpl(analytics, new JsonParserImpl(new Moshi.Builder().build()),
                new KeyValueStorage(preferences));
    }

    /**
     * createUnsafe skips the registry's main-thread checks. The owner is only a placeholder whose
     * getter throws.
     */
    private static LifecycleRegistry startedLifecycle() {
        LifecycleRegistry lifecycle = LifecycleRegistry.createUnsafe(new LifecycleOwner() {
            @Override public Lifecycle getLifecycle() { throw new UnsupportedOperationException(); }
        });
        // Starting at STARTED means a later move to CREATED dispatches ON_STOP to observers bound
        // to this registry.
        lifecycle.setCurrentState(Lifecycle.State.STARTED);
        return lifecycle;
    }

    @Test
    public void stateSavedOnStopIsRestoredAndClosedUnderTheSameKeys() throws Exception {
        VideoGalleryTrackerImpl tracker = newTracker();
        LifecycleRegistry lifecycle = startedLifecycle();
        tracker.bindLifecycle(lifecycle);
        tracker.onGalleryEntered("menu", VideoGalleryTracker.VideoGallerySource.JwPlayer, PLAYER_URL);
        tracker.onScreenChanged(VideoGalleryTracker.Screen.Player);

        // Dropping from STARTED to CREATED dispatches ON_STOP, after which all five keys below
        // must be present.
        lifecycle.setCurrentState(Lifecycle.State.CREATED);
        for (String key : new String[] {KeyValueStorage.KEY_SESSION_COUNT, KeyValueStorage.KEY_SESSION,
                KeyValueStorage.KEY_VIDEO, KeyValueStorage.KEY_ADS, KeyValueStorage.KEY_SCREEN}) {
            assertTrue(key, preferences.contains(key));
        }

        // The process is gone; the next start closes the saved session.
        newTracker().bindLifecycle(startedLifecycle());
        // The first tracker logged session-start and screen-change. The restored session adds
        // session-end as the third event.
        assertEquals(Arrays.asList("session-start", "screen-change", "session-end"), analytics.eventIds());
        // The session count saved by the first tracker, 1, is carried into the end event's data.
        assertEquals(1, new JSONObject(analytics.events.get(2).getData()).getLong("sessionCount"));
        for (String key : new String[] {KeyValueStorage.KEY_SESSION, KeyValueStorage.KEY_VIDEO,
                KeyValueStorage.KEY_ADS, KeyValueStorage.KEY_SCREEN}) {
            assertFalse(key, preferences.contains(key));
        }
        // The count survives the restore while the four session keys were removed.
        assertEquals(1L, preferences.getLong(KeyValueStorage.KEY_SESSION_COUNT, 0L));

        // Nothing left to restore: a further start sends nothing.
        newTracker().bindLifecycle(startedLifecycle());
        // Still three events: with only KEY_SESSION_COUNT left, the third tracker has no session
        // to close and logs nothing.
        assertEquals(3, analytics.events.size());
    }

    @Test
    public void playIsReportedAfterThreeSecondsAndFinishedOnLeavingThePlayer() throws Exception {
        VideoGalleryTrackerImpl tracker = newTracker();
        // null is passed where the first test gives "menu" as the entry argument.
        tracker.onGalleryEntered(null, VideoGalleryTracker.VideoGallerySource.JwPlayer, PLAYER_URL);
        tracker.onScreenChanged(VideoGalleryTracker.Screen.Player);
        tracker.onVideoOpened("playlist-1", VideoGalleryTracker.PlayTrigger.PlayButton, "ShowCase");
        tracker.onVideoLoaded("video-1", 60, "idle");
        tracker.onVideoProgress(60.0, 1.2);
        tracker.onVideoProgress(60.0, 1.7); // same second: not counted
        tracker.onVideoProgress(60.0, 2.1);
        // So far only whole seconds 1 and 2 are counted (from 1.2 and 2.1), below the three needed
        // for a play event.
        assertFalse(analytics.eventIds().contains("video-play"));
        // 3.0 adds the third distinct second, so video-play becomes the last event logged.
        tracker.onVideoProgress(60.0, 3.0);

        JSONObject play = new JSONObject(analytics.events.get(analytics.events.size() - 1).getData());
        // PlayTrigger.PlayButton appears in the data as "play-button".
        assertEquals("play-button", play.getString("trigger"));
        // The first video of the session has an empty previousVideoId.
        assertEquals("", play.getJSONObject("payload").getString("previousVideoId"));

        // Leaving the player for the playlist logs video-finish with reason screen-left.
        tracker.onScreenChanged(VideoGalleryTracker.Screen.Playlist);
        tracker.onScreenChanged(VideoGalleryTracker.Screen.Player); // finish is sent once
        assertEquals(1, java.util.Collections.frequency(analytics.eventIds(), "video-finish"));
        JSONObject finish = new JSONObject(analytics.events.get(analytics.eventIds().indexOf("video-finish")).getData());
        assertEquals("screen-left", finish.getString("reason"));
        // 3 counts seconds 1, 2 and 3; the 1.7 reading shares second 1 and adds nothing.
        assertEquals(3, finish.getLong("watchedSeconds"));
        assertEquals(3, finish.getJSONObject("payload").getLong("uniqueVideoSecondsPlayed"));

        // the next video's play names the one watched before it
        tracker.onVideoOpened("playlist-1", null, "ShowCase");
        // A null trigger is passed for the second video.
        tracker.onVideoLoaded("video-2", 60, "idle");
        // Whole seconds 1, 2 and 3 are three distinct seconds, enough for video-2's play event.
        for (int second = 1; second <= 3; second++) {
            tracker.onVideoProgress(60.0, second);
        }
        play = new JSONObject(analytics.events.get(analytics.events.size() - 1).getData());
        // The last event after the loop is video-2's play.
        assertEquals("video-2", play.getString("videoId"));
        assertEquals("video-1", play.getJSONObject("payload").getString("previousVideoId"));
    }
}
