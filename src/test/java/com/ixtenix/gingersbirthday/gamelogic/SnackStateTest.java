package com.ixtenix.gingersbirthday.gamelogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.ixtenix.gamelogic.StateManager;
import com.ixtenix.gingersbirthday.GameHost;
import com.ixtenix.gingersbirthday.Main;
import com.ixtenix.gingersbirthday.scene.SnackScene;
import com.ixtenix.gingersbirthday.scene.snack.FoodPlateView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the engine decodes frames into an RGB_565 buffer
public class SnackStateTest {

    @Rule
    public final GameHost game = new GameHost();

    /** A snack dragged from a plate into the mouth is eaten: +25 snacking progress, one food less. */
    @Test
    public void aSnackDroppedInTheMouthIsEatenAndCostsOneFood() throws Exception {
        Main main = game.startInMainState();
        StateManager states = main.getStateManager();
        int food = main.getFoodManager().getNumber();

        states.fireAction(17); // the snack button
        FoodPlateView plate = null;
        for (int i = 0; i < 100 && plate == null; i++) {
            pump(50);
            plate = findSnackPlate(main.getWindow().getDecorView());
        }
        assertSame(main.getSnackState(), states.getCurrentState());
        assertNotNull(plate);
        SnackScene scene = main.getSceneManager().getSnackScene();
        scene.grabFoodPlate(plate, 0, 0);
        scene.dropFoodInMouth(true);
        for (int i = 0; i < 100 && main.getUserProgress().getSnackingProgress() == 0; i++) {
            pump(50);
        }

        assertEquals(25, main.getUserProgress().getSnackingProgress());
        assertEquals(food - 1, main.getFoodManager().getNumber());
    }

    /**
     * Runs the main looper for ms of its clock, task by task: the scrolling plates repost
     * themselves with no delay, so idling the looper until it is empty never ends.
     */
    private static void pump(long ms) throws InterruptedException {
        Thread.sleep(ms);
        ShadowSystemClock.advanceBy(Duration.ofMillis(ms));
        for (int i = 0; i < 100 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    private static FoodPlateView findSnackPlate(View view) {
        if (view instanceof FoodPlateView && ((FoodPlateView) view).getSnackItem() != null) {
            return (FoodPlateView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                FoodPlateView plate = findSnackPlate(((ViewGroup) view).getChildAt(i));
                if (plate != null) {
                    return plate;
                }
            }
        }
        return null;
    }
}
