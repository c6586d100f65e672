package com.ixtenix.gamewall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.ixtenix.gingersbirthday.Main;
import com.ixtenix.gingersbirthdayfree.R;
import com.ixtenix.talkingfriends.MainProxy;
import com.ixtenix.talkingfriends.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import wall.GameWallManager;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class GameWallFragmentTest {
    private Main main;

    @Before
    public void startMain() throws Exception {
        // The manifest's providers build the core graph before the activity, as on a device.
        Context context = RuntimeEnvironment.getApplication();
        ProviderInfo[] providers = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        java.util.Arrays.sort(providers, (a, b) -> Integer.compare(b.initOrder, a.initOrder));
        for (ProviderInfo provider : providers) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
        }
        // MainProxy counts its instances in a static, and only its first instance sets the process up.
        ReflectionHelpers.setStaticField(MainProxy.class, "instanceCount", 0);
        main = Robolectric.buildActivity(Main.class).setup().get();
        idle();
        // Nothing in MainProxy sets these two yet (its engine start is missing); soft views need them.
        ReflectionHelpers.setField(main, "started", true);
        ReflectionHelpers.setField(main, "paused", false);
    }

    @After
    public void dropProcessState() {
        GameWallManager.setBackPressBlocked(false);
        // The event bus is process-wide: Main's listeners would otherwise hear later tests' events.
        ReflectionHelpers.setStaticField(EventBus.class, "instance", null);
    }

    @Test
    public void theWallOpensAsSoftView19873568AndItsBackKeyReturnsToTheGame() {
        assertSame(GameWallManager.getInstance(), main.checkAndOpenSoftView(19873568));
        idle();
        assertTrue(wallPage() instanceof GameWallFragment);
        assertSame(GameWallManager.getInstance().getConstraintLayout(), wallPage().getView());
        assertEquals(View.GONE, main.findViewById(R.id.mainContent).getVisibility());
        assertFalse(main.isBackgroundVisible());

        main.onBackPressed();
        idle();

        assertFalse(wallPage() instanceof GameWallFragment);
        assertEquals(View.VISIBLE, main.findViewById(R.id.mainContent).getVisibility());
        assertTrue(main.isBackgroundVisible());
        assertFalse(main.isAppSoftPaused());
        assertFalse(main.isFinishing());
    }

    @Test
    public void whileBackIsBlockedTheWallStaysAndCannotOpenTwice() {
        main.checkAndOpenSoftView(19873568);
        idle();
        GameWallManager.setBackPressBlocked(true);

        main.onBackPressed();
        idle();

        assertTrue(wallPage() instanceof GameWallFragment);
        assertTrue(main.isAppSoftPaused());
        assertNull(main.checkAndOpenSoftView(19873568));
    }

    private Fragment wallPage() {
        NavHostFragment host = (NavHostFragment) main.getSupportFragmentManager()
                .findFragmentById(R.id.felis_navigation_host_fragment);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
