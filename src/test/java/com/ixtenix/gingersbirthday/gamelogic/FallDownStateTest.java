package com.ixtenix.gingersbirthday.gamelogic;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import com.ixtenix.gingersbirthday.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class FallDownStateTest {

    /** Knocked down: touches are ignored, a HUD button leaves, unless the knockdown ad is due. */
    @Test
    public void touchesAreIgnoredAndButtonsLeaveUnlessThePremiumAdIsDue() {
        FallDownState state = new FallDownState(Robolectric.buildActivity(Main.class).get());
        for (int touch : new int[] {1, 2, 3, 4, 7, 15, 23}) {
            assertSame(state, state.onAction(touch));
        }
        assertNotSame(state, state.onAction(11));

        state.onAction(36); // the premium screen is about to show
        assertSame(state, state.onAction(11));
        assertNotSame(state, state.onAction(10)); // getting up always leaves
        assertThrows(IllegalStateException.class, () -> state.onAction(999));
    }
}
