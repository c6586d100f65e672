package com.ixtenix.gingersbirthday.gamelogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ixtenix.gamelogic.StateManager;
import com.ixtenix.gingersbirthday.GameHost;
import com.ixtenix.gingersbirthday.Main;
import com.ixtenix.gingersbirthdayfree.R;
import com.ixtenix.talkingfriends.view.puzzle.progress.view.ProgressPuzzleItemView;
import com.ixtenix.talkingfriends.view.puzzle.progress.view.ProgressPuzzleView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the puzzle's pause draws the candle game's last frame as the background
public class CandleGameStateTest {

    @Rule
    public final GameHost game = new GameHost();

    /**
     * With whistle and snacks done, five blown candles end the candle game, unlock the next item and
     * open the puzzle on its picture, whose last piece they won; closed, it leads back to the game,
     * whose puzzle button shows that picture again.
     */
    @Test
    public void fiveCandlesEndTheGameUnlockTheNextItemAndShowThePuzzlesPicture() throws Exception {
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
        View close = null;
        for (int i = 0; i < 100 && !(play(main) != null && play(main).isShown() && close.isEnabled()); i++) {
            GameHost.engineTask(100); // the new piece fades in, then the buttons take touches
            close = main.findViewById(R.id.puzzleButtonClose);
        }
        GameHost.tap(close);
        for (int i = 0; i < 100 && states.getCurrentState() != main.getMainState(); i++) {
            GameHost.engineTask(100);
        }
        assertSame(main.getMainState(), states.getCurrentState());
        assertEquals(1, main.getUserProgress().getPuzzleProgress());
        assertEquals(candles + 1, main.getGingersItemsManager().unlockedCandles.size());

        GameHost.tap(main.findViewById(R.id.puzzleButton));
        for (int i = 0; i < 50 && play(main) == null; i++) {
            GameHost.engineTask(100);
        }
        assertTrue(play(main).isShown());
    }

    /** The play button of the puzzle page shown (null while none is), which shows once the page has its picture. */
    private static View play(Main main) {
        ProgressPuzzleView puzzle = main.getProgressPuzzleViewHelper().getPuzzleView();
        ProgressPuzzleItemView page = puzzle == null ? null : puzzle.getCurrentlyShownPuzzleView();
        return page == null ? null : page.findViewById(R.id.puzzleItemButtonPlay);
    }
}
