/*
 * Tests how WardrobeOffersView turns user input into actions on a UiStateManager. Tapping an offer
 * in its list fires OFFER_CLICK, carrying the Offer object, at the current state. The header back
 * button fires BACK only while the view is active. ScreenState stands in for the screen and
 * records what reaches it, and setUp makes it the current state before each test.
 */
package com.ixtenix.talkingfriends.gui.view.wardrobe.offers.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.ixtenix.gingersbirthday.R;
import com.ixtenix.talkingfriends.gui.view.wardrobe.offers.WardrobeAction;
import com.ixtenix.talkingfriends.offers.OfferProvider;
import com.ixtenix.talkingfriends.ui.state.UiAction;
import com.ixtenix.talkingfriends.ui.state.UiState;
import com.ixtenix.talkingfriends.ui.state.UiStateManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WardrobeOffersViewTest {

    /** Stands for the food-buy screen's offers state: records what reaches it. */
    static class ScreenState extends UiState {
        /**
         * Same index in both lists belongs to one onAction call.
         */
        final List<UiAction> actions = new ArrayList<UiAction>();
        final List<Object> objects = new ArrayList<Object>();

        @Override
        public void onAction(UiAction action, Object actionObject, UiState callerState) {
            actions.add(action);
            objects.add(actionObject);
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();
    private final UiStateManager stateManager = new UiStateManager();
    private final ScreenState screen = new ScreenState();
    private WardrobeOffersView offersView;

    @Before
    public void setUp() {
        // Inflated from the layout, not constructed, so its list and header button exist to be
        // found by id.
        offersView = (WardrobeOffersView) View.inflate(context, R.layout.wardrobe_offers, null);
        // The view must be tied to the manager before any input, or its actions have nowhere to
        // go.
        offersView.init(stateManager);
        // Firing at screen makes it the current state, so the view's later actions reach it.
        stateManager.fireAction(screen, null);
        // Clearing drops anything that call recorded, so the assertions see only the test's own
        // actions.
        screen.actions.clear();
    }

    @Test
    public void tappedOfferReachesTheScreenAsOfferClick() {
        // Only the offer's identity is checked; id 7 and 5 points just make it a complete offer.
        OfferProvider.Offer offer = new OfferProvider.Offer().setID(7).setTitle("Watch a video").setPoints(5);
        // Puts the view in its loading state before the offers arrive.
        offersView.showOffersLoading();
        offersView.updateView(Arrays.asList(offer));

        ListView list = (ListView) offersView.findViewById(R.id.wardrobeOffersList);
        // Runs the list's item click handler for position 0, the only offer.
        list.performItemClick(null, 0, 0);

        assertEquals(Arrays.<UiAction>asList(WardrobeAction.OFFER_CLICK), screen.actions);
        // The screen gets the same Offer instance that was given to updateView.
        assertSame(offer, screen.objects.get(0));
    }

    @Test
    public void headerBackReachesTheScreenOnlyWhileActive() {
        View back = offersView.findViewById(R.id.wardrobeHeaderBackButton);
        // Measuring and laying out at 800x600 gives the button real bounds, so a touch at (1,1)
        // falls inside it.
        offersView.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        offersView.layout(0, 0, 800, 600);

        // The tap while deactivated must record nothing, so the single BACK comes from the tap
        // after onActivate.
        offersView.onDeactivate();
        tap(back);
        offersView.onActivate();
        tap(back);

        assertEquals(Arrays.<UiAction>asList(WardrobeAction.BACK), screen.actions);
    }

    /**
     * Sends DOWN then UP at (1,1) with the same time, which a laid-out, enabled view treats as a
     * click.
     */
    private static void tap(View button) {
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }
}
