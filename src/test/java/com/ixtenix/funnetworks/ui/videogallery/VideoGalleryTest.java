/*
 * Runs the game's Main activity and checks the video gallery end to end against a MockWebServer
 * that serves the playlist and media backend. Before each test the device is marked online and the
 * feed and media URLs in the player settings are pointed at this server. The gallery button then
 * opens the show case over the soft-paused game, and its back arrow or the back key closes it.
 * Tapping the video tile starts the JW player on that video.
 */
package com.ixtenix.funnetworks.ui.videogallery;

import static com.ixtenix.felis.videogallery.jw.ui.screen.player.PlayerFragmentTest.settings;
import static com.ixtenix.felis.videogallery.jw.ui.screen.player.PlayerFragmentTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixtenix.felis.videogallery.jw.ui.screen.player.PlayerFragmentTest;
import com.ixtenix.gingersbirthday.GameHost;
import com.ixtenix.gingersbirthday.Main;
import com.ixtenix.gingersbirthdayfree.R;
import com.jwplayer.pub.api.JWPlayer;
import com.jwplayer.pub.view.JWPlayerView;

import di.FbSetup;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import player.PlayerViewModel;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the game's pause draws its last frame as the background
public class VideoGalleryTest {
    @Rule
    public final GameHost game = new GameHost();
    private final MockWebServer server = new MockWebServer();

    @Before
    public void serveTheFeed() throws Exception {
        // Requests for anything other than the showcase and trending playlists fall through to the
        // media dispatcher from PlayerFragmentTest.
        Dispatcher media = PlayerFragmentTest.feed();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                if (request.getPath().equals("/v2/playlists/showcase")) {
                    // The showcase playlist has a single item, mediaid v1, which is the tile the
                    // test taps and the video it expects to play.
                    return new MockResponse().setBody("{\"title\":\"Show\",\"playlist\":[{\"mediaid\":\"v1\",\"image\":\"i1\"}]}");
                }
                return request.getPath().equals("/v2/playlists/trending")
                        ? new MockResponse().setBody("{\"playlist\":[]}") : media.dispatch(request);
            }
        });
        server.start();
        online();
        // Clearing the settings first drops values left by earlier tests, so only the two URLs on
        // this server remain.
        settings(RuntimeEnvironment.getApplication()).edit().clear()
                .putString(FbSetup.FEED_URL_KEY, server.url("/v2/playlists/").toString())
                .putString(PlayerViewModel.MEDIA_URL_KEY, server.url("/v2/media/").toString()).commit();
    }

    /** The device has internet (Robolectric's network has none by default). */
    public static void online() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // newInstance gives capabilities with nothing set, so INTERNET is added explicitly and
        // attached to the active network.
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), online);
    }

    @After
    public void stop() throws Exception {
        // Shutting down after each test releases the server before the next test starts its own.
        server.shutdown();
    }

    /** The gallery button opens the show case over the paused game; its back arrow closes it, so does the back key; a video of it plays. */
    @Test
    public void theButtonOpensTheShowCaseWhoseVideoPlays() throws Exception {
        Main main = game.startInMainState();
        View button = main.findViewById(R.id.videoSharingGalleryButton);
        GameHost.tap(button);
        // the list shows its spacer at once, the video tile once the feed is read
        settle(() -> item(main, 0) instanceof ImageView);
        // The open show case soft-pauses the game; both the back arrow and the back key must undo
        // this.
        assertTrue(main.isAppSoftPaused());
        GameHost.tap(main.findViewById(R.id.vg_back_button));
        settle(() -> !main.isAppSoftPaused());
        GameHost.tap(button);
        settle(() -> item(main, 0) instanceof ImageView);
        // Both the down and the up event are sent, the pair a real key press produces.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle(() -> !main.isAppSoftPaused());

        GameHost.tap(button);
        settle(() -> item(main, 0) instanceof ImageView);
        // Tapping the tile at position 0 opens the player; the wait covers both the player view
        // being added and its config being set.
        GameHost.tap(item(main, 0));
        settle(() -> main.findViewById(R.id.player_view) != null && player(main).getConfig() != null);
        // The first playlist item in the player's config must be the showcase's v1.
        assertEquals("v1", player(main).getConfig().getPlaylist().get(0).getMediaId());
        assertEquals(JWPlayer.PlaybackState.PLAYING, player(main).getState().getPlayback());
    }

    /** The show case's list item at position, once the list shows it. */
    private static View item(Main main, int position) {
        RecyclerView list = (RecyclerView) main.findViewById(R.id.vg_recycler_view);
        // Returns null when the list is not in the layout yet or no holder is bound at that
        // position, so a polling condition sees null instead of throwing.
        RecyclerView.ViewHolder holder = list == null ? null : list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private static JWPlayer player(Main main) {
        JWPlayerView view = (JWPlayerView) main.findViewById(R.id.player_view);
        // Used only after a wait has found player_view; a missing view would throw here.
        return view.getPlayer(main);
    }
}
