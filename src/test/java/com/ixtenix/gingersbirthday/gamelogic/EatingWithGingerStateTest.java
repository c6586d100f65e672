/*
 * Plays the eating scene through the running game host. Tapping the eating button must start a
 * GingerEatAnimation, and a later GingerEatAnimation that is a different object shows that a
 * second bite followed. Closing the scene must then bring the state manager back to the main state
 * within the polling limit.
 */
package com.ixtenix.gingersbirthday.gamelogic;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ixtenix.gamelogic.StateManager;
import com.ixtenix.gingersbirthday.GameHost;
import com.ixtenix.gingersbirthday.Main;
import com.ixtenix.gingersbirthday.animations.eating.GingerEatAnimation;
import com.ixtenix.gingersbirthdayfree.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EatingWithGingerStateTest {

    @Rule
    public final GameHost game = new GameHost();

    /**
     * Ginger eats with the player bite after bite until the player closes the scene; he swallows and
     * is back in the main state.
     */
    @Test
    public void gingerEatsBiteAfterBiteUntilClosedThenSwallowsAndIsBackInTheMainState() throws Exception {
        Main main = game.startInMainState();
        StateManager states = main.getStateManager();

        GameHost.tap(main.findViewById(R.id.eatingWithGingerButton));
        assertTrue(GameHost.awaitEngineTask(GingerEatAnimation.class));
        // This task is taken as the first bite; the loop below waits for a GingerEatAnimation that
        // is not this same object.
        Object bite = GameHost.engineTask(0);
        Object next = bite;
        // The loop stops after 200 polls, so a missing second bite fails the assertion instead of
        // hanging.
        for (int i = 0; i < 200 && (next == bite || !(next instanceof GingerEatAnimation)); i++) {
            next = GameHost.engineTask(100);
        }
        assertTrue(next instanceof GingerEatAnimation && next != bite);
        assertSame(main.getEatingWithGingerState(), states.getCurrentState());

        GameHost.tap(main.findViewById(R.id.eatingWithGingerButtonClose));
        // Ginger swallows before leaving, so the state is polled for up to 50 steps rather than
        // checked at once.
        for (int i = 0; i < 50 && states.getCurrentState() != main.getMainState(); i++) {
            GameHost.engineTask(100);
        }
        assertSame(main.getMainState(), states.getCurrentState());
    }
}
