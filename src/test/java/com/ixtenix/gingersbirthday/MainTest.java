package com.ixtenix.gingersbirthday;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.view.View;

import com.ixtenix.gingersbirthdayfree.R;

import eg.PushRegistry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    @Rule
    public final GameHost game = new GameHost();

    /** The second start opens the push question; yes turns push notifications on and it is not asked again. */
    @Test
    public void pushQuestionOpensOnceOnTheSecondStartAndYesTurnsPushOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("PushNotifications", 0).edit().putInt("numStarts", 1).commit();
        PushRegistry.INSTANCE.setEnabled(app, false);
        Main main = game.start();
        for (int i = 0; i < 50 && main.getShownDialogs().get(-1) == null; i++) {
            GameHost.engineTask(100); // the question waits for the engine's start, slower under load
        }

        Dialog dialog = main.getShownDialogs().get(-1);
        assertTrue(dialog.isShowing());
        ArrayList<View> yes = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(yes, app.getString(R.string.push_subscribe_yes), View.FIND_VIEWS_WITH_TEXT);
        yes.get(0).performClick();

        assertFalse(dialog.isShowing());
        assertTrue(PushRegistry.INSTANCE.isEnabled(app));
        assertNull(main.checkAndOpenDialog(-1));
    }
}
