/*
 * Runs CinemaFragment inside the app's navigation host in a Robolectric activity. CoreComponent is
 * built for the app, and media is served from a MockWebServer using PlayerFragmentTest's feed.
 * setUp registers a destination listener that records the NavigationResult found in the current
 * back stack entry's saved state each time it runs. It then navigates to the cinema action with
 * CinemaArgs and REQUEST_CODE, and waits for the player to load. One test checks playback, the
 * requested orientation and the button, then that completion returns to the start destination with
 * the video id. The other checks that in multi-window mode back is held off until the next
 * configuration change.
 */
package com.ixtenix.felis.videogallery.jw.ui.screen.cinema;

import static com.ixtenix.felis.videogallery.jw.ui.screen.player.PlayerFragmentTest.settings;
import static com.ixtenix.felis.videogallery.jw.ui.screen.player.PlayerFragmentTest.settle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.NavController;
import androidx.navigation.NavDirections;
import androidx.navigation.fragment.NavHostFragment;
import com.ixtenix.felis.navigation.Navigation;
import com.ixtenix.felis.navigation.NavigationHost;
import com.ixtenix.felis.navigation.impl.NavigationResult;
import com.ixtenix.felis.videogallery.jw.ui.screen.player.PlayerFragmentTest;
import com.ixtenix.gingersbirthdayfree.R;
import com.jwplayer.pub.api.JWPlayer;
import com.jwplayer.pub.view.JWPlayerView;
import di.CoreComponent;
import di.CoreComponentImpl;
import java.util.ArrayList;
import java.util.List;
import Lb.CinemaArgs;
import modules.CoreModule;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import player.PlayerViewModel;

@RunWith(RobolectricTestRunner.class)
public class CinemaFragmentTest {
    /**
     * Passed with the navigation; the listener answers true only for this code.
     */
    private static final int REQUEST_CODE = 7;
    private final MockWebServer server = new MockWebServer();
    /**
     * Results in the order the listener ran; tests read the last one, taken after the latest
     * return.
     */
    private final List<NavigationResult> results = new ArrayList<>();
    private AppCompatActivity activity;
    private Navigation navigation;
    private NavHostFragment host;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Set before the activity is built and cleared in tearDown, so no test sees another test's
        // component.
        CoreComponent.Companion.setInstance(new CoreComponentImpl(new CoreModule(), app, app));
        server.setDispatcher(PlayerFragmentTest.feed());
        server.start();
        // clear drops values a previous test left in the shared settings, then the media base URL
        // points at this server, where feed() answers /v2/media/<id>.
        settings(app).edit().clear()
                .putString(PlayerViewModel.MEDIA_URL_KEY, server.url("/v2/media/").toString()).commit();
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        navigation = NavigationHost.attach(activity);
        // Idle so the navigation host fragment is attached before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.felis_navigation_host_fragment);
        NavController controller = host.getNavController();
        // The listener runs after returning to the current entry, reads "Navigation.result" from
        // its saved state handle, and claims the result only for REQUEST_CODE.
        navigation.addDestinationListener(activity, requestCode -> {
            results.add(controller.getCurrentBackStackEntry().getSavedStateHandle().get("Navigation.result"));
            return requestCode == REQUEST_CODE;
        });
        // "v1", "Play" and landscape are the values the test later finds as the media id, the
        // button text and the requested orientation.
        Bundle args = new CinemaArgs("v1", "test", "Play", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE).toBundle();
        navigation.navigateWithDirections(new NavDirections() {
            @Override
            public int getActionId() {
                return R.id.vg_action_cinema;
            }

            @Override
            public Bundle getArguments() {
                return args;
            }
        }, REQUEST_CODE);
        // Waits until the player view exists and its player has a config, meaning the media
        // request for v1 was answered.
        settle(() -> jwPlayer() != null && jwPlayer().getConfig() != null);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        CoreComponent.Companion.setInstance(null);
    }

    private CinemaFragment cinema() {
        // The host's primary navigation fragment is the fragment of the current destination, here
        // assumed to be the cinema screen.
        return (CinemaFragment) host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private JWPlayer jwPlayer() {
        JWPlayerView view = activity.findViewById(R.id.player_view);
        // null until the player view is inflated, which lets settle poll before the fragment has a
        // view.
        return view == null ? null : view.getPlayer(cinema().getViewLifecycleOwner());
    }

    @Test
    public void playsItsVideoAndReturnsItsIdWhenTheVideoEnds() {
        // feed() echoes the requested id as the only playlist item, so the item's media id is the
        // one from CinemaArgs.
        assertEquals("v1", jwPlayer().getConfig().getPlaylist().get(0).getMediaId());
        assertEquals(JWPlayer.PlaybackState.PLAYING, jwPlayer().getState().getPlayback());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        Button button = activity.findViewById(R.id.button);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals("Play", button.getText().toString());

        // the player's controls bring the close image with them
        activity.findViewById(R.id.player_view).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.image_view).getVisibility());

        // Completing playback ends the video; idling lets the resulting navigation and the
        // listener run.
        jwPlayer().complete();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Integer.valueOf(R.id.felis_navigation_start_destination), navigation.getCurrentDestinationId());
        NavigationResult result = results.get(results.size() - 1);
        // The last recorded result is the one read on returning to the start destination.
        assertEquals(1517, result.getResultCode());
        assertEquals("v1", result.getData().getString("videoFinish"));
    }

    @Test
    public void inMultiWindowTheScreenStaysUntilTheNextConfigurationChange() {
        // In multi-window mode the back press leaves the cinema destination on screen.
        shadowOf(activity).setInMultiWindowMode(true);
        activity.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Integer.valueOf(R.id.vg_cinema_destination), navigation.getCurrentDestinationId());

        // An empty Configuration stands for the next change; on it the screen closes and returns
        // the same result as a finished video.
        cinema().onConfigurationChanged(new Configuration());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Integer.valueOf(R.id.felis_navigation_start_destination), navigation.getCurrentDestinationId());
        assertEquals("v1", results.get(results.size() - 1).getData().getString("videoFinish"));
    }
}
