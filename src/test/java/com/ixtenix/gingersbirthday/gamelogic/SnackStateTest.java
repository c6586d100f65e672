/*
 * Plays one snack end to end with real touches. Tapping the snack button opens the snack scene,
 * and the view tree is searched for a FoodPlateView holding a snack. A drag from an uncovered
 * point on it to the centre of the mouth touch zone feeds Ginger. The plates keep reposting
 * themselves, so the main looper is advanced with pump rather than idled. Success means snacking
 * progress reaches 25 and the food stock drops by one.
 */
package com.ixtenix.gingersbirthday.gamelogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ixtenix.gingersbirthday.GameHost;
import com.ixtenix.gingersbirthday.Main;
import com.ixtenix.gingersbirthday.TouchZones;
import com.ixtenix.gingersbirthday.scene.snack.FoodPlateView;
import com.ixtenix.gingersbirthdayfree.R;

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

    /** A finger drags a snack from its rolling plate into Ginger's mouth: he eats it, +25 snacking progress, one food less. */
    @Test
    public void aSnackDraggedIntoTheMouthIsEatenAndCostsOneFood() throws Exception {
        Main main = game.startInMainState();
        View root = main.getWindow().getDecorView();
        // The stock before the snack, for comparison at the end.
        int food = main.getFoodManager().getNumber();

        View button = main.findViewById(R.id.snackButton);
        long down = SystemClock.uptimeMillis();
        GameHost.touch(button, down, MotionEvent.ACTION_DOWN);
        GameHost.touch(button, down, MotionEvent.ACTION_UP);
        View row = main.findViewById(R.id.bottom_button_line);
        float[] snack = null;
        // Plates roll in over time, so the search repeats after each 50 ms pump, up to 100 times.
        for (int i = 0; i < 100 && snack == null; i++) {
            pump(50);
            snack = snackInSight(root, row);
        }
        assertSame(main.getSnackState(), main.getStateManager().getCurrentState());
        assertNotNull(snack);
        float x = snack[0], y = snack[1];
        int[] at = new int[2];
        // The mouth centre in scene units is x + width / 2 and y + height / 2; for example, a zone
        // of (100, 200, 40, 20) gives (120, 210).
        float[] mouth = {TouchZones.MOUTH[0] + TouchZones.MOUTH[2] / 2f, TouchZones.MOUTH[1] + TouchZones.MOUTH[3] / 2f};
        // The scaling matrix turns scene units into the scene view's pixels. Adding the view's
        // window location then gives the window coordinates that the touch events use.
        main.fixedScalingMatrix.mapPoints(mouth);
        main.findViewById(R.id.scene).getLocationInWindow(at);
        float mx = at[0] + mouth[0], my = at[1] + mouth[1];
        // A fresh down time starts a gesture separate from the button tap.
        down = SystemClock.uptimeMillis();
        GameHost.touch(root, down, MotionEvent.ACTION_DOWN, x, y);
        // Five MOVE events at fifths of the way, each after a pump, make a gradual drag; step 5
        // lands exactly on the mouth before UP.
        for (int step = 1; step <= 5; step++) {
            pump(50);
            GameHost.touch(root, down, MotionEvent.ACTION_MOVE, x + (mx - x) * step / 5, y + (my - y) * step / 5);
        }
        GameHost.touch(root, down, MotionEvent.ACTION_UP, mx, my);
        // Eating takes time, so progress is polled until it leaves 0.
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
        // The real sleep and the shadow clock both move by ms, so code timed by either sees the
        // time pass.
        Thread.sleep(ms);
        ShadowSystemClock.advanceBy(Duration.ofMillis(ms));
        // At most 100 tasks per call, so a task that reposts itself cannot loop forever.
        for (int i = 0; i < 100 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    /** A point on a rolling snack that no button of the HUD's bottom row covers, or null. */
    private static float[] snackInSight(View view, View row) {
        if (view instanceof FoodPlateView && ((FoodPlateView) view).getSnackItem() != null) {
            int[] at = new int[2];
            view.getLocationInWindow(at);
            float y = at[1] + view.getHeight() * 0.45f; // the snack's middle, over its plate
            // x is scanned in steps of 4 and kept 4 pixels inside both the plate's edges and the
            // window's, so a plate partly off screen yields only on-screen points.
            for (float x = Math.max(at[0], 0) + 4; x < Math.min(at[0] + view.getWidth(), view.getRootView().getWidth()) - 4; x += 4) {
                if (!onButton(row, x, y)) {
                    return new float[] {x, y};
                }
            }
        } else if (view instanceof ViewGroup) {
            // The search is depth-first, and the first plate that yields a free point wins.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                float[] snack = snackInSight(((ViewGroup) view).getChildAt(i), row);
                if (snack != null) {
                    return snack;
                }
            }
        }
        return null;
    }

    private static boolean onButton(View row, float x, float y) {
        int[] at = new int[2];
        for (int i = 0; i < ((ViewGroup) row).getChildCount(); i++) {
            View button = ((ViewGroup) row).getChildAt(i);
            button.getLocationInWindow(at);
            // Only shown buttons count, so hidden buttons in the row never rule a point out.
            if (button.isShown() && x >= at[0] && x < at[0] + button.getWidth() && y >= at[1] && y < at[1] + button.getHeight()) {
                return true;
            }
        }
        return false;
    }
}
