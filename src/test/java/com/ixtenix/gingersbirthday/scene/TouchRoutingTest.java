package com.ixtenix.gingersbirthday.scene;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ixtenix.gingersbirthday.GameHost;
import com.ixtenix.gingersbirthday.Main;
import com.ixtenix.gingersbirthday.animations.touch.PokeHeadAnimation;
import com.ixtenix.gingersbirthdayfree.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TouchRoutingTest {

    @Rule
    public final GameHost game = new GameHost();

    /** Fingers on the screen: the head zone takes a tap on the head; a HUD button over the zones gets its own. */
    @Test
    public void aTapOnTheHeadPokesAndATapOnAButtonRunsItsAction() throws Exception {
        Main main = game.startInMainState();

        GameHost.tap(main.getSceneManager().getMainScene().getHeadZone());
        assertTrue(GameHost.awaitEngineTask(PokeHeadAnimation.class));

        GameHost.tap(main.findViewById(R.id.candleGameButton));
        for (int i = 0; i < 50 && main.getStateManager().getCurrentState() != main.getCandleGameState(); i++) {
            GameHost.engineTask(100);
        }
        assertSame(main.getCandleGameState(), main.getStateManager().getCurrentState());
    }
}
