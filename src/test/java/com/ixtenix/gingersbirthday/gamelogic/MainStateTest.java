package com.ixtenix.gingersbirthday.gamelogic;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ixtenix.gamelogic.StateManager;
import com.ixtenix.gingersbirthday.GameHost;
import com.ixtenix.gingersbirthday.Main;
import com.ixtenix.gingersbirthday.animations.touch.PokeHeadAnimation;
import com.ixtenix.gingersbirthday.animations.touch.PokeHeadFallAnimation;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainStateTest {

    @Rule
    public final GameHost game = new GameHost();

    /** A touch on the head plays the poke; the third quick poke knocks Ginger down into the fall state. */
    @Test
    public void quickHeadPokesPlayThePokeThenKnockGingerDown() throws Exception {
        Main main = game.startInMainState();
        StateManager states = main.getStateManager();

        states.fireAction(1); // the head zone's poke
        assertTrue(GameHost.awaitEngineTask(PokeHeadAnimation.class));
        // three quick pokes knock him down, however long the first poke took to show
        states.fireAction(1);
        states.fireAction(1);
        states.fireAction(1);
        assertTrue(GameHost.awaitEngineTask(PokeHeadFallAnimation.class));
        for (int i = 0; i < 20 && states.getCurrentState() != main.getFallDownState(); i++) {
            GameHost.engineTask(100);
        }
        assertSame(main.getFallDownState(), states.getCurrentState());
    }
}
