package com.ixtenix.gingersbirthday.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.ixtenix.gingersbirthday.GameHost;
import com.ixtenix.gingersbirthday.Main;
import com.ixtenix.gingersbirthday.animations.touch.PokeHeadAnimation;
import com.ixtenix.gingersbirthday.view.MainCakeView;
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

    /** In the candle game the cake lies under the touch zones: a finger on a raised candle blows it out. */
    @Test
    public void aTapOnARaisedCandleBlowsItOut() throws Exception {
        Main main = game.startInMainState();
        ViewGroup scene = (ViewGroup) main.findViewById(R.id.scene);
        GameHost.tap(main.findViewById(R.id.candleGameButton));
        for (int i = 0; i < 50 && !(scene.getChildAt(0) instanceof MainCakeView); i++) {
            GameHost.engineTask(100);
        }
        ViewGroup cake = (ViewGroup) scene.getChildAt(0);
        for (int i = 0; i < 50 && main.getUserProgress().getCandleGameProgress() == 0; i++) {
            // the candles stand between the cake and its front
            for (int c = 1; c < cake.getChildCount() - 1; c++) {
                GameHost.tap(cake.getChildAt(c));
            }
            GameHost.engineTask(100);
        }
        assertEquals(20, main.getUserProgress().getCandleGameProgress());
    }
}
