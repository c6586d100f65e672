/*
 * Runs the game's Main activity and checks the game wall page that GameWallManager shows inside
 * the navigation host. Opening it by soft view id 19873568 or with the wall button hides the main
 * content and the background. Back or the close button removes the page and brings both back
 * without soft-pausing or finishing the activity. Blocking back keeps the wall open and refuses a
 * second open.
 */
package com.ixtenix.gamewall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.ixtenix.gingersbirthday.Main;
import com.ixtenix.gingersbirthdayfree.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.ixtenix.funnetworks.ui.videogallery.VideoGalleryTest;
import com.ixtenix.gamewall.ui.views.GWOutlineTextView;
import com.ixtenix.gingersbirthday.GameHost;

import wall.GameWallManager;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class GameWallFragmentTest {
    private Main main;

    @Rule
    public final GameHost game = new GameHost();

    @Before
    public void startMain() throws Exception {
        // The device is marked online before the game starts, using the gallery test's helper.
        VideoGalleryTest.online();
        main = game.start();
    }

    @After
    public void dropProcessState() {
        // The blocked flag belongs to the manager rather than to one test, so without this reset a
        // test that blocks back would leave later tests unable to close the wall.
        GameWallManager.setBackPressBlocked(false);
    }

    @Test
    public void theWallOpensAsSoftView19873568AndItsBackKeyReturnsToTheGame() {
        // checkAndOpenSoftView returns the manager that opened the view; the main looper has to
        // run before the page is in place.
        assertSame(GameWallManager.getInstance(), main.checkAndOpenSoftView(19873568));
        idle();
        assertTrue(wallPage() instanceof GameWallFragment);
        // The fragment's view is the manager's own layout.
        assertSame(GameWallManager.getInstance().getConstraintLayout(), wallPage().getView());
        assertEquals(View.GONE, main.findViewById(R.id.mainContent).getVisibility());
        assertFalse(main.isBackgroundVisible());

        // Back removes the wall and must not finish Main, as the later isFinishing check shows.
        main.onBackPressed();
        idle();

        assertFalse(wallPage() instanceof GameWallFragment);
        assertEquals(View.VISIBLE, main.findViewById(R.id.mainContent).getVisibility());
        assertTrue(main.isBackgroundVisible());
        assertFalse(main.isAppSoftPaused());
        assertFalse(main.isFinishing());
    }

    /** The game wall button opens the page with its title and close; the close brings the game back. */
    @Test
    public void theButtonOpensThePageWhoseCloseReturnsToTheGame() {
        GameHost.tap(main.findViewById(R.id.buttonGamewall));
        View page = GameWallManager.getInstance().getConstraintLayout();
        assertTrue(wallPage() instanceof GameWallFragment);
        // The title text is read from the outline text view that draws it.
        assertEquals("More games", ((GWOutlineTextView) page.findViewById(R.id.gw_title)).getText().toString());
        assertTrue(page.findViewById(R.id.gw_title).isShown());

        GameHost.tap(page.findViewById(R.id.gw_close));
        assertFalse(wallPage() instanceof GameWallFragment);
        assertEquals(View.VISIBLE, main.findViewById(R.id.mainContent).getVisibility());
    }

    @Test
    public void whileBackIsBlockedTheWallStaysAndCannotOpenTwice() {
        // The wall is opened before back is blocked, so only the back press is affected.
        main.checkAndOpenSoftView(19873568);
        idle();
        GameWallManager.setBackPressBlocked(true);

        main.onBackPressed();
        idle();

        assertTrue(wallPage() instanceof GameWallFragment);
        assertTrue(main.isAppSoftPaused());
        // A second open while the wall is up returns null instead of the manager.
        assertNull(main.checkAndOpenSoftView(19873568));
    }

    private Fragment wallPage() {
        // The page on top is the primary navigation fragment of the host's child manager, so once
        // the wall is gone something else is there.
        NavHostFragment host = (NavHostFragment) main.getSupportFragmentManager()
                .findFragmentById(R.id.felis_navigation_host_fragment);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private static void idle() {
        // Runs every task posted to the main looper, including navigation transactions.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
