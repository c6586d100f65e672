package com.ixtenix.talkingfriends.view.roulette;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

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
        helper.setOnSpinStopped(new O7RouletteView.OnSpinStopped() {
            @Override
            public void onSpinStopped(RouletteSlice rouletteSlice) {
                paid.add(rouletteSlice);
            }
        });
    }

    @Test
    public void stoppedWheelPaysItsSliceOnce() {
        helper.show();
        RouletteSlice slice = helper.getConfig().getRewardPermutationNormal().get(1);
        UiStateManager stateManager = helper.getStateManager();

        stateManager.fireAction(stateManager.getCurrentState(), RouletteAction.ROULETTE_STOPPED, slice);
        stateManager.fireAction(stateManager.getCurrentState(), RouletteAction.ROULETTE_STOPPED, slice);

        assertEquals(1, paid.size());
        assertSame(slice, paid.get(0));
    }

    @Test
    public void pushWheelIsShownOnlyOnTheNextStart() {
        helper.setShowPushPermutationOnNextStart(true);
        assertTrue(helper.shouldShowWheelOnStartupOnPush());

        helper.show();

        assertTrue(helper.getConfig().isUsingPushPermutation());
        assertEquals(2, helper.getConfig().getCurrentRewardPermutation().size());
        assertFalse(helper.shouldShowWheelOnStartupOnPush());
    }
}
