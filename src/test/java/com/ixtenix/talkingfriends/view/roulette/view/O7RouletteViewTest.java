/*
 * Checks the roulette wheel under Robolectric. setUp builds four currency slices worth 10, 20, 30
 * and 40, puts them in both reward permutations of a config, hooks a listener that appends each
 * stopped slice to stopped, and only then calls init. Tests start a spin and drive it by hand with
 * spinToTheEnd, which advances the wheel in 16 ms frames until it stops and then drains the main
 * looper, so a callback posted there has reached stopped before the assertions run.
 */
package com.ixtenix.talkingfriends.view.roulette.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.ixtenix.talkingfriends.view.roulette.RouletteConfig;
import com.ixtenix.talkingfriends.view.roulette.slice.RouletteSlice;
import com.ixtenix.talkingfriends.view.roulette.slice.RouletteSliceCurrency;
import com.ixtenix.talkingfriendslib.roulette.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class O7RouletteViewTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final LinkedList<RouletteSlice> slices = new LinkedList<RouletteSlice>();
    private final List<RouletteSlice> stopped = new ArrayList<RouletteSlice>();
    private O7RouletteView wheel;

    @Before
    public void setUp() {
        for (int i = 1; i <= 4; i++) {
            slices.add(new RouletteSliceCurrency(context, 10 * i, R.drawable.roulette_slice_currency_1));
        }
        RouletteConfig config = new RouletteConfig();
        config.setRewardPermutationNormal(slices);
        // The push permutation gets its own copy, so the two permutations do not hold the same
        // LinkedList object.
        config.setRewardPermutationPush(new LinkedList<RouletteSlice>(slices));
        wheel = new O7RouletteView(context);
        wheel.setOnSpinStopped(new O7RouletteView.OnSpinStopped() {
            @Override
            public void onSpinStopped(RouletteSlice rouletteSlice) {
                stopped.add(rouletteSlice);
            }
        });
        wheel.init(config);
    }

    /**
     * Returns simulated time, the sum of the 16 ms steps, not wall-clock time.
     */
    private long spinToTheEnd() {
        long elapsed = 0;
        while (wheel.isSpinning()) {
            wheel.step(16);
            elapsed += 16;
        }
        shadowOf(Looper.getMainLooper()).idle();
        return elapsed;
    }

    @Test
    public void spinStopsOnTheSliceUnderThePointerAndReportsItOnce() {
        assertTrue(wheel.spin(450f));
        // A second spin while the first one is running is refused.
        assertFalse(wheel.spin(450f));

        spinToTheEnd();

        // 450 deg/s slowing by 180 deg/s² turns 562.5 degrees: slice 2 of 4 ends under the pointer
        assertEquals(2, wheel.getSliceIndexUnderPointer());
        assertEquals(1, stopped.size());
        assertSame(slices.get(2), stopped.get(0));
    }

    @Test
    public void fastSpinEndsWithinTheMaximumSpinningTime() {
        wheel.setMaxSpinningTime(4000);
        wheel.spin(O7RouletteView.MAX_SPEED);

        long elapsed = spinToTheEnd();

        // One extra frame is allowed because isSpinning is only checked after a whole 16 ms step.
        assertTrue(elapsed <= 4000 + 16);
        assertEquals(1, stopped.size());
    }
}
