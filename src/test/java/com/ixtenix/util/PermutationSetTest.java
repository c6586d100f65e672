/*
 * Tests two random pickers. PermutationSet is drawn from in rounds of as many picks as it has
 * elements. Randomizer picks indexes by integer weight and can be told to repeat chosen indexes.
 */
package com.ixtenix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PermutationSetTest {

    @Test
    public void eachElementComesOncePerRoundAndARoundNeverStartsWithThePreviousPick() {
        PermutationSet<Integer> set = new PermutationSet<Integer>(new Integer[] { 1, 2, 3, 4 });
        Integer previous = null;
        // Twenty rounds give many round boundaries at which a repeated pick could show up.
        for (int round = 0; round < 20; round++) {
            List<Integer> drawn = new ArrayList<Integer>();
            for (int i = 0; i < 4; i++) {
                drawn.add(set.get());
            }
            assertEquals(new HashSet<Integer>(Arrays.asList(1, 2, 3, 4)), new HashSet<Integer>(drawn));
            if (previous != null) {
                assertNotEquals(previous, drawn.get(0));
            }
            // The last pick of this round is the value the next round's first pick must differ
            // from.
            previous = drawn.get(3);
        }
    }

    @Test
    public void randomizerDrawsByWeightAndRepeatsItsRepeatingIndexes() {
        Randomizer weighted = new Randomizer(new int[] { 2, 1 });
        List<Integer> round = new ArrayList<Integer>();
        for (int i = 0; i < 3; i++) {
            round.add(weighted.getWeightedRandomIndex());
        }
        // With weights 2 and 1, the test expects a round of three draws to hold index 0 twice and
        // index 1 once, in any order. Sorting makes the check independent of that order.
        round.sort(null);
        assertEquals(Arrays.asList(0, 0, 1), round);

        Randomizer repeating = new Randomizer(new int[] { 3, 1 });
        repeating.setRepeatingIndexes(new int[] { 1 });
        repeating.setRepeatNTimes(2);
        List<Integer> order = new ArrayList<Integer>();
        for (int i = 0; i < 6; i++) {
            order.add(repeating.getWeightedRandomIndex());
        }
        // The exact order is asserted: with index 1 set to repeat twice, the test expects two 1s
        // before each 0 across six draws.
        assertEquals(Arrays.asList(1, 1, 0, 1, 1, 0), order);

        // In the static form, zero-weight entries are never chosen, so only index 1 can come out.
        assertEquals(1, Randomizer.getWeightedRandomIndex(new int[] { 0, 5, 0 }));
    }
}
