/*
 * Tests RouletteViewHelper with a config whose normal permutation holds four currency slices (10,
 * 20, 30, 40) and whose push permutation holds two (100, 200). The spin test shows the wheel,
 * spins it and steps its animation in 16 ms frames until it stops. It checks that onSpinStopped
 * reports the slice under the pointer once, even when a second ROULETTE_STOPPED arrives. The push
 * test checks that the one-time push flag makes the next show use the push permutation and is then
 * cleared.
 */
package com.ixtenix.talkingfriends.view.roulette;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixtenix.talkingfriends.ui.state.UiStateManager;
import com.ixtenix.talkingfriends.view.PuzzleTestHost;
import com.ixtenix.talkingfriends.view.roulette.slice.RouletteSlice;
import com.ixtenix.talkingfriends.view.roulette.slice.RouletteSliceCurrency;
import com.ixtenix.talkingfriends.view.roulette.view.O7RouletteView;
import com.ixtenix.talkingfriendslib.roulette.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = PuzzleTestHost.App.class)
public class RouletteViewHelperTest {

    private PuzzleTestHost host;
    private RouletteViewHelper helper;
    private final List<RouletteSlice> paid = new ArrayList<RouletteSlice>();

    /**
     * Each value becomes a currency slice with the same drawable, built on the host as context.
     */
    private LinkedList<RouletteSlice> slices(int... values) {
        LinkedList<RouletteSlice> list = new LinkedList<RouletteSlice>();
        for (int value : values) {
            list.add(new RouletteSliceCurrency(host, value, R.drawable.roulette_slice_currency_1));
        }
        return list;
    }

    @Before
    public void setUp() {
        host = PuzzleTestHost.create();
        helper = new RouletteViewHelper(host);
        RouletteConfig config = new RouletteConfig();
        config.setRewardPermutationNormal(slices(10, 20, 30, 40));
        config.setRewardPermutationPush(slices(100, 200));
        helper.setConfig(config);
        // Each payout lands in paid, so its size counts payouts.
        helper.setOnSpinStopped(new O7RouletteView.OnSpinStopped() {
            @Override
            public void onSpinStopped(RouletteSlice rouletteSlice) {
                paid.add(rouletteSlice);
            }
        });
    }

    @Test
    public void spunWheelPaysTheSliceItStopsOnOnce() {
        helper.show();
        shadowOf(Looper.getMainLooper()).idle();
        O7RouletteView wheel = helper.getRouletteView().getO7Roulette();

        // spin returns true when a spin has started.
        assertTrue(wheel.spin(450f));
        // Steps the animation 16 ms at a time until it stops, with no real waiting.
        while (wheel.isSpinning()) {
            wheel.step(16);
        }
        // Runs posted callbacks, including the stop report that pays the slice.
        shadowOf(Looper.getMainLooper()).idle();
        // a second stop report for the same spin pays nothing
        UiStateManager stateManager = helper.getStateManager();
        // Sends the same stop report again to the current state; it must not pay again.
        stateManager.fireAction(stateManager.getCurrentState(), RouletteAction.ROULETTE_STOPPED, paid.get(0));

        // 450 deg/s turns 562.5 degrees: the wheel's slice 2 ends under the pointer
        assertEquals(1, paid.size());
        // Index 2 of the normal permutation is the slice worth 30.
        assertSame(helper.getConfig().getRewardPermutationNormal().get(2), paid.get(0));
    }

    @Test
    public void pushWheelIsShownOnlyOnTheNextStart() {
        // The flag is set before show, which reads it.
        helper.setShowPushPermutationOnNextStart(true);
        assertTrue(helper.shouldShowWheelOnStartupOnPush());

        helper.show();

        // show switched the config to the two-slice push permutation and cleared the flag.
        assertTrue(helper.getConfig().isUsingPushPermutation());
        assertEquals(2, helper.getConfig().getCurrentRewardPermutation().size());
        assertFalse(helper.shouldShowWheelOnStartupOnPush());
    }
}
