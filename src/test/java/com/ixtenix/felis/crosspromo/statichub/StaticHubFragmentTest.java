/*
 * Opens the static hub through the felis navigation of a started Main that holds a stub banner. It
 * checks that the banner is on screen while the hub is open, and that popping back destroys the
 * banner, detaches its container and returns to the start destination. The stub keeps the
 * container it was shown in and whether destroy ran, which is how the test observes the banner
 * without a real ad.
 */
package com.ixtenix.felis.crosspromo.statichub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.ViewGroup;

import com.ixtenix.felis.inventory.banner.Banner;
import com.ixtenix.felis.navigation.Navigation;
import com.ixtenix.gingersbirthday.GameHost;
import com.ixtenix.gingersbirthday.Main;
import com.ixtenix.gingersbirthdayfree.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import navigation.NavigationUtils;
import ui.Components;

/** Nothing in the game opens the static hub: the test opens it in Main's felis navigation. */
@RunWith(RobolectricTestRunner.class)
public class StaticHubFragmentTest {
    @Rule
    public final GameHost game = new GameHost();

    /**
     * Set only by the stub's show; if the hub never shows the banner it stays null and the isShown
     * check throws instead of failing.
     */
    private ViewGroup bannerSlot;
    private boolean bannerDestroyed;

    /** The hub shows the activity's banner while open; back hides and releases it, then leaves the hub. */
    @Test
    public void backHidesThePendingBannerAndLeavesTheHub() throws Exception {
        Main main = game.start();
        // Installed before the hub is opened, so the hub's show call reaches this stub.
        Components.get(main).getClientCore().setBanner(new Banner() {
            @Override
            public void show(ViewGroup container, Function1<? super Rect, Unit> onRect, Function0<Unit> onHidden) {
                bannerSlot = container;
            }

            @Override
            public void destroy() {
                bannerDestroyed = true;
            }
        });
        Navigation navigation = NavigationUtils.findNavigation(main);
        // The navigation is attached to the placeholder only when Main has no navigation host
        // fragment yet, so an existing host is reused.
        if (main.getSupportFragmentManager().findFragmentById(R.id.felis_navigation_host_fragment) == null) {
            navigation.attachTo((ViewGroup) main.findViewById(R.id.navigation_placeholder), null);
        }
        navigation.navigateToId(R.id.felis_crosspromo_static_hub_destination, null);
        // Lets the posted navigation and the banner's show run before the check.
        GameHost.idle(100);
        assertTrue(bannerSlot.isShown());

        assertTrue(navigation.popBackStack());
        GameHost.idle(100);
        assertTrue(bannerDestroyed);
        // The container is out of the window after the pop, and destroy ran, so the banner is both
        // hidden and released.
        assertFalse(bannerSlot.isAttachedToWindow());
        assertEquals(Integer.valueOf(R.id.felis_navigation_start_destination), navigation.getCurrentDestinationId());
    }
}
