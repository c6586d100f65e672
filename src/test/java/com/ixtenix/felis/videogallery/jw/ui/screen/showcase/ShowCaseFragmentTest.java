/*
 * Opens the showcase destination through the navigation host against a MockWebServer. It serves a
 * showcase playlist and a trending playlist, and hands any other path to PlayerFragmentTest's
 * feed. One test checks the list contents and that a tap on a tile opens the player. Another
 * long-presses a tile and taps its peek with real touch events. The third stores a playlist id in
 * the settings and checks that it is opened once and then removed.
 */
package com.ixtenix.felis.videogallery.jw.ui.screen.showcase;

import static com.ixtenix.felis.videogallery.jw.ui.screen.player.PlayerFragmentTest.settings;
import static com.ixtenix.felis.videogallery.jw.ui.screen.player.PlayerFragmentTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.ixtenix.felis.navigation.Navigation;
import com.ixtenix.felis.navigation.NavigationHost;
import com.ixtenix.felis.videogallery.jw.ui.screen.player.PlayerFragmentTest;
import com.ixtenix.gingersbirthdayfree.R;
import di.CoreComponent;
import di.CoreComponentImpl;
import di.FbSetup;
import modules.CoreModule;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import player.PlayerViewModel;
import showcase.ShowCaseViewModel;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ShowCaseFragmentTest {
    private final MockWebServer server = new MockWebServer();
    private AppCompatActivity activity;
    private Navigation navigation;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CoreComponent.Companion.setInstance(new CoreComponentImpl(new CoreModule(), app, app));
        // Other paths fall back to feed(), which serves PL1 and the /v2/media/ requests the player
        // makes.
        Dispatcher others = PlayerFragmentTest.feed();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                // Matches the exact request path.
                switch (request.getPath()) {
                    case "/v2/playlists/showcase":
                        // v2 has no image: no tile
                        return new MockResponse().setBody("{\"title\":\"Show\",\"description\":\"Best\",\"playlist\":["
                                + "{\"mediaid\":\"v1\",\"image\":\"i1\"},{\"mediaid\":\"v2\"}]}");
                    // One trending item, titled "Hot", which the list shows first.
                    case "/v2/playlists/trending":
                        return new MockResponse().setBody("{\"playlist\":[{\"mediaid\":\"t1\",\"title\":\"Hot\"}]}");
                    default:
                        return others.dispatch(request);
                }
            }
        });
        server.start();
        // clear removes an OPEN_PLAYLIST_KEY that the third test may have left in the shared
        // settings, so it cannot redirect another test.
        settings(app).edit().clear()
                .putString(FbSetup.FEED_URL_KEY, server.url("/v2/playlists/").toString())
                .putString(PlayerViewModel.MEDIA_URL_KEY, server.url("/v2/media/").toString()).commit();
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        navigation = NavigationHost.attach(activity);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        CoreComponent.Companion.setInstance(null);
    }

    private RecyclerView list() {
        RecyclerView list = activity.findViewById(R.id.vg_recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    private void openShowCase() throws InterruptedException {
        navigation.navigateToId(R.id.vg_showcase_destination, null);
        // Four items means both playlists have been read and bound.
        settle(() -> activity.findViewById(R.id.vg_recycler_view) != null && list().getAdapter().getItemCount() == 4);
    }

    @Test
    public void showsTrendingThenVideosAndATapOpensThePlayer() throws Exception {
        openShowCase();
        // the trending video, the one video with an image, the spacer, the description
        assertEquals("Hot", ((TextView) list().findViewHolderForAdapterPosition(0).itemView).getText().toString());
        // The close button is hidden on the showcase.
        assertEquals(View.GONE, activity.findViewById(R.id.vg_close).getVisibility());
        // Position 1 is v1's tile, the one video with an image.
        list().findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Integer.valueOf(R.id.vg_player_destination), navigation.getCurrentDestinationId());
        // Waits until the player view shows.
        settle(() -> activity.findViewById(R.id.player_view).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aLongPressPeeksAtTheVideoAndATapOnThePeekOpensIt() throws Exception {
        openShowCase();
        // A long press on v1's tile opens its peek.
        list().findViewHolderForAdapterPosition(1).itemView.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        View window = activity.getWindow().getDecorView();
        // The decor view is measured and laid out at 480 by 800 so the peek gets a size and
        // position; otherwise its centre would be at zero.
        window.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 480, 800);
        // the tile and, laid over the list, its peek
        ArrayList<View> thumbnails = new ArrayList<>();
        // Views whose content description is "i1" are collected, and the last one found is taken
        // as the peek.
        window.findViewsWithText(thumbnails, "i1", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        View peek = thumbnails.get(thumbnails.size() - 1);
        int[] at = new int[2];
        peek.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        // The centre of the peek in window coordinates.
        float x = at[0] + peek.getWidth() / 2f, y = at[1] + peek.getHeight() / 2f;
        // A down and an up at the same point and time, dispatched through the window, make a tap
        // on whatever lies on top there.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Integer.valueOf(R.id.vg_player_destination), navigation.getCurrentDestinationId());
    }

    @Test
    public void aStoredPlaylistIsOpenedOnceAfterTheShowCaseIsRead() throws Exception {
        // Stores "PL1" as the playlist to open once the showcase has been read.
        settings(RuntimeEnvironment.getApplication()).edit().putString(ShowCaseViewModel.OPEN_PLAYLIST_KEY, "PL1").commit();
        navigation.navigateToId(R.id.vg_showcase_destination, null);
        // Reaches the playlist destination with no tap, through the stored key alone.
        settle(() -> Integer.valueOf(R.id.vg_playlist_destination).equals(navigation.getCurrentDestinationId()));
        // The key is removed once used.
        assertFalse(settings(RuntimeEnvironment.getApplication()).contains(ShowCaseViewModel.OPEN_PLAYLIST_KEY));

        navigation.popBackStack();
        // Reopening waits for the four items to load again.
        openShowCase();
        // It stays on the showcase, so the stored playlist was opened only once.
        assertEquals(Integer.valueOf(R.id.vg_showcase_destination), navigation.getCurrentDestinationId());
    }
}
