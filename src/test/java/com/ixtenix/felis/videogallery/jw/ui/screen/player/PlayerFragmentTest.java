/*
 * Tests PlayerFragment reached through the navigation host and a playlist, against a
 * MockWebServer. The class also holds helpers that other gallery tests use. feed() answers
 * playlist PL1 and single-media requests, settings() reaches the preferences the view models read,
 * and settle() polls a condition while running the main looper. setUp points both base URLs at the
 * server before the activity is built. The tests cover related videos and completion within the
 * player, and two back presses that first leave fullscreen and then end the activity.
 */
package com.ixtenix.felis.videogallery.jw.ui.screen.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;
import com.ixtenix.felis.navigation.Navigation;
import com.ixtenix.felis.navigation.NavigationHost;
import com.ixtenix.gingersbirthdayfree.R;
import com.jwplayer.pub.api.JWPlayer;
import com.jwplayer.pub.view.JWPlayerView;
import di.CoreComponent;
import di.CoreComponentImpl;
import di.FbSetup;
import java.util.function.BooleanSupplier;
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
import showcase.ShowCasePlaylistNavigationAction;

@RunWith(RobolectricTestRunner.class)
public class PlayerFragmentTest {
    private Application app;
    private final MockWebServer server = new MockWebServer();
    private AppCompatActivity activity;
    private Navigation navigation;

    /** A feed: playlist PL1 holds m1 and m2; each media is served under /v2/media/. */
    public static Dispatcher feed() {
        return new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                if (path.equals("/v2/playlists/PL1")) {
                    return new MockResponse().setBody("{\"title\":\"Cats\",\"feedid\":\"PL1\",\"playlist\":["
                            + "{\"mediaid\":\"m1\",\"title\":\"One\"},{\"mediaid\":\"m2\",\"title\":\"Two\"}]}");
                }
                if (path.startsWith("/v2/media/")) {
                    // 10 is the length of "/v2/media/", so "/v2/media/m2" yields "m2", which the
                    // response echoes as its title and single item.
                    String id = path.substring(10);
                    return new MockResponse().setBody("{\"title\":\"" + id + "\",\"feedid\":\"PL1\",\"playlist\":["
                            + "{\"mediaid\":\"" + id + "\",\"title\":\"" + id + "\"}]}");
                }
                // Any other path gets a 404.
                return new MockResponse().setResponseCode(404);
            }
        };
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        CoreComponent.Companion.setInstance(new CoreComponentImpl(new CoreModule(), app, app));
        server.setDispatcher(feed());
        server.start();
        // Both values are base URLs; requests then arrive as /v2/playlists/PL1 and /v2/media/<id>,
        // the paths feed() answers.
        settings(app).edit()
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

    /**
     * The gallery's settings, as its view models read them: through the application the shared
     * AndroidViewModelFactory keeps (in a later test still the first test's one).
     */
    public static SharedPreferences settings(Application app) {
        // create builds a PlayerViewModel only to reach the application it holds.
        return ViewModelProvider.AndroidViewModelFactory.getInstance(app).create(PlayerViewModel.class)
                .getApplication().getSharedPreferences(FbSetup.SETTINGS, Context.MODE_PRIVATE);
    }

    /**
     * Runs up to 1000 rounds of idling the main looper and sleeping 10 ms, roughly ten seconds,
     * stopping early once done is true. The final assert turns a timeout into a test failure.
     */
    public static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Idling alone does not wait for work on other threads, such as server responses; the
            // sleep gives them time to post back to the main looper.
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Returns null while another destination is on top, so settle conditions can poll safely
     * before the player opens.
     */
    private PlayerFragment player() {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.felis_navigation_host_fragment);
        Fragment top = host.getChildFragmentManager().getPrimaryNavigationFragment();
        return top instanceof PlayerFragment ? (PlayerFragment) top : null;
    }

    private JWPlayer jwPlayer() {
        JWPlayerView view = activity.findViewById(R.id.player_view);
        // The player is looked up for the fragment's view lifecycle owner; this requires player()
        // to be non-null.
        return view.getPlayer(player().getViewLifecycleOwner());
    }

    private String playing() {
        // null until a config is set. The media response holds one item, so item 0 is what is
        // playing.
        return jwPlayer().getConfig() == null ? null : jwPlayer().getConfig().getPlaylist().get(0).getMediaId();
    }

    /**
     * Measuring and laying out at a fixed 480 by 800 makes the RecyclerView create and bind view
     * holders, without which findViewHolderForAdapterPosition finds none.
     */
    private RecyclerView list(int id) {
        RecyclerView list = activity.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    /** The list beside the player shows its header, the one related video [title], its description. */
    private boolean relatedIs(String title) {
        RecyclerView list = list(R.id.recycler_view);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(1);
        // Requires exactly three items, and the one at position 1 must be a TextView showing the
        // title.
        return list.getAdapter().getItemCount() == 3 && holder != null && holder.itemView instanceof TextView
                && title.equals(((TextView) holder.itemView).getText().toString());
    }

    private void openM1FromThePlaylist() throws InterruptedException {
        // Opens playlist PL1 with no request code.
        navigation.navigateWithDirections(new ShowCasePlaylistNavigationAction("PL1"), null);
        settle(() -> activity.findViewById(R.id.vg_recycler_view) != null
                && list(R.id.vg_recycler_view).getAdapter().getItemCount() == 4);
        // Position 0 is m1's tile; clicking it opens the player.
        list(R.id.vg_recycler_view).findViewHolderForAdapterPosition(0).itemView.performClick();
        // Waits until the player fragment has its view and m1 is configured.
        settle(() -> player() != null && player().getView() != null && "m1".equals(playing()));
    }

    @Test
    public void playlistItemOpensThePlayerWhichPlaysItAndListsTheOthers() throws Exception {
        openM1FromThePlaylist();
        assertEquals(Integer.valueOf(R.id.vg_player_destination), navigation.getCurrentDestinationId());
        assertEquals(JWPlayer.PlaybackState.PLAYING, jwPlayer().getState().getPlayback());
        // header, the related m2, the description
        settle(() -> relatedIs("Two"));

        // a related video plays in place; when it completes the next related one (m1 now) follows
        list(R.id.recycler_view).findViewHolderForAdapterPosition(1).itemView.performClick();
        // After m2 starts, the related list names m1 ("One").
        settle(() -> "m2".equals(playing()) && relatedIs("One"));
        jwPlayer().complete();
        settle(() -> "m1".equals(playing()));
        // Completion changed the video in place without leaving the player destination.
        assertEquals(Integer.valueOf(R.id.vg_player_destination), navigation.getCurrentDestinationId());
    }

    @Test
    public void backLeavesFullscreenFirstThenLeavesThePlayer() throws Exception {
        openM1FromThePlaylist();
        // Entering fullscreen hides the related list.
        jwPlayer().setFullscreen(true);
        assertEquals(View.GONE, activity.findViewById(R.id.recycler_view).getVisibility());

        // The first back only exits fullscreen and shows the list again; the activity stays.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertFalse(jwPlayer().getState().isFullscreen());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.recycler_view).getVisibility());
        assertFalse(activity.isFinishing());

        activity.getOnBackPressedDispatcher().onBackPressed();
        // With fullscreen off, the second back ends the activity.
        assertTrue(activity.isFinishing());
    }
}
