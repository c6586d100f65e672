/*
 * Adds PlaylistFragment for playlist "PL1" straight into a FragmentActivity, with the feed URL
 * pointed at a MockWebServer. The server answers the first request with 500 and the second with
 * FEED. After the failed read the title stays hidden. A stop and restart of the activity reads the
 * feed again, and the title, four list items and their span sizes appear. A back press then ends
 * the activity.
 */
package com.ixtenix.felis.videogallery.jw.ui.screen.playlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.ixtenix.felis.videogallery.jw.ui.screen.player.PlayerFragmentTest;
import com.ixtenix.gingersbirthdayfree.R;
import di.CoreComponent;
import di.CoreComponentImpl;
import di.FbSetup;
import modules.CoreModule;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PlaylistFragmentTest {
    /**
     * Two media, a title and a description; the title text is checked once the list shows.
     */
    private static final String FEED = "{\"title\":\"Cats\",\"description\":\"All cats\",\"playlist\":["
            + "{\"mediaid\":\"m1\",\"title\":\"One\"},{\"mediaid\":\"m2\",\"title\":\"Two\"}]}";
    private final Application app = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();
    private ActivityController<FragmentActivity> controller;

    @Before
    public void setUp() throws Exception {
        CoreComponent.Companion.setInstance(new CoreComponentImpl(new CoreModule(), app, app));
        // Started before server.url is read for the settings.
        server.start();
        // as the view models read them (see PlayerFragmentTest.settings)
        PlayerFragmentTest.settings(app).edit()
                .putString(FbSetup.FEED_URL_KEY, server.url("/v2/playlists/").toString()).commit();
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        PlaylistFragment fragment = new PlaylistFragment();
        Bundle args = new Bundle();
        // The "input" argument carries the playlist id, which appears in the request path
        // /v2/playlists/PL1.
        args.putString("input", "PL1");
        fragment.setArguments(args);
        // Answers are served in the order queued: the first read fails with 500, and the second
        // gets FEED.
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setBody(FEED));
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        CoreComponent.Companion.setInstance(null);
    }

    private TextView title() {
        return controller.get().findViewById(R.id.vg_playlist_title);
    }

    /** Runs the main looper until the title shows or [requests] answers were taken and handled. */
    private void settle(int requests) throws InterruptedException {
        // Stops when the title shows, or after at most 200 rounds of about 10 ms.
        for (int i = 0; i < 200 && (title().getVisibility() != View.VISIBLE); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Once enough requests have arrived, the i > 20 floor still keeps idling for at least
            // 21 rounds. For example, with requests 1 and the request seen at round 0, the loop
            // runs to round 21, so the answer is handled before the checks.
            if (server.getRequestCount() >= requests && i > 20) break;
            Thread.sleep(10);
        }
    }

    @Test
    public void failedFeedIsReadAgainOnRestartThenTheListShows() throws Exception {
        settle(1);
        // The 500 answer leaves the title GONE.
        assertEquals(View.GONE, title().getVisibility());
        // takeRequest returns the first recorded request, the failed read.
        assertEquals("/v2/playlists/PL1", server.takeRequest().getPath());

        // A full stop and restart cycle; on this restart the fragment reads the feed again.
        controller.pause().stop().restart().start().resume();
        // Waits for the second request and its FEED answer.
        settle(2);
        assertEquals("Cats", title().getText().toString());
        RecyclerView list = controller.get().findViewById(R.id.vg_recycler_view);
        // two media tiles, the spacer, the description
        assertEquals(4, list.getAdapter().getItemCount());
        // Tiles take one span, while the spacer at 2 and the description at 3 take two each.
        GridLayoutManager.SpanSizeLookup spans = ((GridLayoutManager) list.getLayoutManager()).getSpanSizeLookup();
        assertEquals(1, spans.getSpanSize(0));
        assertEquals(2, spans.getSpanSize(2));
        assertEquals(2, spans.getSpanSize(3));

        // back goes through the top bar's close button, which ends the gallery's activity
        controller.get().getOnBackPressedDispatcher().onBackPressed();
        // Idling lets the back handling run through to finishing the activity.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().isFinishing());
    }
}
