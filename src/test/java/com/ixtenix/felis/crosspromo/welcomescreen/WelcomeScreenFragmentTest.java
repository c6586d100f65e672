/*
 * Starts the game with one icon already in the welcome screen's cache folder and an icons feed
 * address where nothing answers, so the stored icon is the only one. It then checks that the
 * welcome screen is the first page, that the session scene is cross-promo, and that the icon
 * appears in the Compose semantics tree by content description. Tapping the first clickable node
 * must switch the scene to gameplay and return to the start destination. Semantic nodes are found
 * by a depth-first search, and the tap is sent to the window at the centre of the node's window
 * bounds.
 */
package com.ixtenix.felis.crosspromo.welcomescreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import androidx.compose.ui.platform.ComposeView;
import androidx.compose.ui.platform.ViewRootForTest;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.ixtenix.felis.core.session.Session;
import com.ixtenix.gingersbirthday.GameHost;
import com.ixtenix.gingersbirthday.Main;
import com.ixtenix.gingersbirthdayfree.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import config.Settings;
import icons.IconsModule;
import session.SessionManagerImpl;
import services.Services;

@RunWith(RobolectricTestRunner.class)
public class WelcomeScreenFragmentTest {
    @Rule
    public final GameHost game = new GameHost();

    /** An icon an earlier start's prefetch stored greets the player at the game's start; play closes the screen. */
    @Test
    public void theGameStartsUnderTheWelcomeScreenWithTheStoredIcon() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Icons are kept in this cache folder with the app id as the file name; an 8 by 8 blank
        // PNG is enough for the screen to show one.
        File icons = new File(app.getCacheDir(), "welcome_screen_icons");
        icons.mkdirs();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", new File(icons, "com.example.game"));
        // no icons feed is served: the prefetch of this start fetches nothing
        app.getSharedPreferences(Settings.PREFERENCES, 0).edit().putString(IconsModule.KEY_ICONS_URL, "http://localhost:1/").commit();

        // The icon file and the feed address must both be written before the start, since the
        // welcome screen is the first page the start opens.
        Main main = game.start();
        assertTrue(currentPage(main) instanceof WelcomeScreenFragment);
        assertEquals(Session.Scene.CrossPromo, ((SessionManagerImpl) Services.session()).getScene());
        // The ComposeView's first child is its Compose root, which is cast to ViewRootForTest so
        // the semantics tree can be read.
        SemanticsNode root = ((ViewRootForTest) ((ComposeView) currentPage(main).getView()).getChildAt(0))
                .getSemanticsOwner().getRootSemanticsNode();
        assertNotNull(find(root, node -> node.getConfig().contains(SemanticsProperties.INSTANCE.getContentDescription())
                && node.getConfig().get(SemanticsProperties.INSTANCE.getContentDescription()).contains("com.example.game")));

        // The first node with a click action in depth-first order is taken as the play button; any
        // clickable node found earlier would be tapped instead.
        androidx.compose.ui.geometry.Rect play = find(root, node -> node.getConfig()
                .contains(SemanticsActions.INSTANCE.getOnClick())).getBoundsInWindow();
        View window = currentPage(main).getView().getRootView();
        // Taps the centre of the node's bounds, e.g. left 100, right 300, top 50, bottom 150 gives
        // the point (200, 100).
        GameHost.tapAt(window, (play.getLeft() + play.getRight()) / 2, (play.getTop() + play.getBottom()) / 2);
        assertEquals(Session.Scene.Gameplay, ((SessionManagerImpl) Services.session()).getScene());
        assertEquals(Integer.valueOf(R.id.felis_navigation_start_destination),
                navigation.NavigationUtils.findNavigation(main).getCurrentDestinationId());
    }

    /**
     * Pre-order depth-first search: a node is tested before its children, and the children are
     * tested in order. It returns the first match, or null when nothing in the subtree matches.
     */
    private static SemanticsNode find(SemanticsNode node, Predicate<SemanticsNode> test) {
        if (test.test(node)) return node;
        for (SemanticsNode child : node.getChildren()) {
            SemanticsNode found = find(child, test);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * The page shown is the primary navigation fragment of the host's child fragment manager; the
     * cast fails if another fragment holds the host's id.
     */
    private static Fragment currentPage(Main main) {
        NavHostFragment host = (NavHostFragment) main.getSupportFragmentManager()
                .findFragmentById(R.id.felis_navigation_host_fragment);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }
}
