/*
 * Exercises the puzzle unlock queue through a started game. Two unlocks should raise the stored
 * puzzle progress to 2 and add one candle and one snack. A second manager is then built from the
 * same Main and user progress, so the checks see what a freshly constructed manager loads rather
 * than the first manager's lists.
 */
package com.ixtenix.gingersbirthday.db;

import static org.junit.Assert.assertEquals;

import com.ixtenix.gingersbirthday.GameHost;
import com.ixtenix.gingersbirthday.Main;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GingersItemsManagerTest {

    @Rule
    public final GameHost game = new GameHost();

    /** Each puzzle unlock takes the next queued item: first a candle, then a snack; both are kept. */
    @Test
    public void puzzleUnlocksFollowTheQueueAndAreStored() throws Exception {
        Main main = game.start();
        GingersItemsManager items = main.getGingersItemsManager();
        // The counts are taken before unlocking, so the checks do not depend on how many items a
        // new game starts with.
        int candles = items.unlockedCandles.size();
        int snacks = items.unlockedSnacks.size();

        items.unlockNextPuzzleItem();
        items.unlockNextPuzzleItem();

        assertEquals(2, main.getUserProgress().getPuzzleProgress());
        GingersItemsManager reloaded = new GingersItemsManager(main, main.getUserProgress());
        assertEquals(candles + 1, reloaded.unlockedCandles.size());
        // Index candles is the first slot past the old list, so this reads the newly unlocked
        // candle appended at the end.
        assertEquals("candleSparkling", reloaded.unlockedCandles.get(candles).getName());
        assertEquals(snacks + 1, reloaded.unlockedSnacks.size());
        assertEquals("apple", reloaded.unlockedSnacks.get(snacks).getName());
    }
}
