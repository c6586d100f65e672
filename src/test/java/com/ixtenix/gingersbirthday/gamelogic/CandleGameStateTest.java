package com.ixtenix.gingersbirthday.gamelogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.ixtenix.gamelogic.StateManager;
import com.ixtenix.gingersbirthday.GameHost;
import com.ixtenix.gingersbirthday.Main;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CandleGameStateTest {

    @Rule
    public final GameHost game = new GameHost();

    /** With whistle and snacks done, five blown candles end the candle game and unlock the next item. */
    @Test
    public void fiveCandlesEndTheGameAndUnlockTheNextItem() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("userProgress", 0).edit()
                .putLong("totalShoweringTimeMs", 7000).putInt("snackingGameProgress", 100).commit();
        Main main = game.startInMainState();
        StateManager states = main.getStateManager();
        int candles = main.getGingersItemsManager().unlockedCandles.size();

        states.fireAction(16); // the candle button
        for (int i = 0; i < 30 && states.getCurrentState() != main.getCandleGameState(); i++) {
            GameHost.engineTask(100);
        }
        assertSame(main.getCandleGameState(), states.getCurrentState());
        for (int i = 0; i < 5; i++) {
            states.fireAction(32); // a candle blown out
        }
        for (int i = 0; i < 100 && states.getCurrentState() != main.getMainState(); i++) {
            GameHost.engineTask(100);
        }
        assertSame(main.getMainState(), states.getCurrentState());
        assertEquals(1, main.getUserProgress().getPuzzleProgress());
        assertEquals(candles + 1, main.getGingersItemsManager().unlockedCandles.size());
    }
}
