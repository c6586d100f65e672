package com.ixtenix.felis.crosspromo.welcomescreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.compose.ui.platform.ComposeView;
import androidx.compose.ui.platform.ViewRootForTest;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.ixtenix.felis.core.session.Session;
import com.ixtenix.felis.navigation.Navigation;
import com.ixtenix.felis.navigation.NavigationHost;
import com.ixtenix.gingersbirthdayfree.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import di.CoreComponent;
import di.CoreComponentImpl;
import modules.CoreModule;
import session.SessionManagerImpl;
import services.Services;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class WelcomeScreenFragmentTest {
    private AppCompatActivity activity;
    private Navigation navigation;

    @Before
    public void openWelcomeScreen() {
        Application app = RuntimeEnvironment.getApplication();
        CoreComponent.setInstance(new CoreComponentImpl(new CoreModule(), app, app));
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        navigation = NavigationHost.attach(activity);
        idle();
        navigation.navigateToId(R.id.felis_crosspromo_welcome_screen_destination, null);
        idle();
    }

    @After
    public void dropCore() {
        CoreComponent.setInstance(null);
    }

    @Test
    public void playClosesTheScreenAndReturnsTheSessionToGameplay() {
        SessionManagerImpl session = (SessionManagerImpl) Services.session();
        assertTrue(currentPage() instanceof WelcomeScreenFragment);
        assertEquals(Session.Scene.CrossPromo, session.getScene());

        ComposeView view = (ComposeView) currentPage().getView();
        assertTrue(clickButton(((ViewRootForTest) view.getChildAt(0)).getSemanticsOwner().getRootSemanticsNode()));
        idle();

        assertEquals(Session.Scene.Gameplay, session.getScene());
        assertEquals(Integer.valueOf(R.id.felis_navigation_start_destination), navigation.getCurrentDestinationId());
    }

    /** Clicks the first node of the tree that has a click action, as a tap on it would. */
    private static boolean clickButton(SemanticsNode node) {
        if (node.getConfig().contains(SemanticsActions.INSTANCE.getOnClick())) {
            node.getConfig().get(SemanticsActions.INSTANCE.getOnClick()).getAction().invoke();
            return true;
        }
        for (SemanticsNode child : node.getChildren()) {
            if (clickButton(child)) return true;
        }
        return false;
    }

    private Fragment currentPage() {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.felis_navigation_host_fragment);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
