package com.ixtenix.gingersbirthday;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.view.View;

import com.ixtenix.gingersbirthday.animations.touch.PokeHeadAnimation;
import com.ixtenix.gingersbirthdayfree.R;

import eg.PushRegistry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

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
        Dialog dialog = answerPushQuestionYes(main);

        assertFalse(dialog.isShowing());
        assertTrue(PushRegistry.INSTANCE.isEnabled(app));
        assertNull(main.checkAndOpenDialog(-1));
    }

    /** Left with back and opened again from the launcher in the same process, the game runs as on its first opening. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the game's pauses draw its last frame as the background
    public void theGameOpenedAgainAfterBackRunsAsTheFirstOpening() throws Exception {
        game.startInMainState();

        Main main = game.leaveWithBackAndReopen();
        answerPushQuestionYes(main); // the second start asks about push notifications
        GameHost.inMainState(main);
        GameHost.tap(main.getSceneManager().getMainScene().getHeadZone());
        assertTrue(GameHost.awaitEngineTask(PokeHeadAnimation.class));
    }

    /** Waits for the push question (after the engine's start, slower under load) and taps its yes. */
    private static Dialog answerPushQuestionYes(Main main) throws InterruptedException {
        for (int i = 0; i < 50 && main.getShownDialogs().get(-1) == null; i++) {
            GameHost.engineTask(100);
        }
        Dialog dialog = main.getShownDialogs().get(-1);
        assertTrue(dialog.isShowing());
        ArrayList<View> yes = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(yes, main.getString(R.string.push_subscribe_yes), View.FIND_VIEWS_WITH_TEXT);
        GameHost.tap(yes.get(0));
        return dialog;
    }
}
