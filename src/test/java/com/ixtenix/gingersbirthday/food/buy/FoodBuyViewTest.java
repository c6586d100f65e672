/*
 * Tests FoodBuyView on its own: it is inflated from food_buy_view and fed two items directly, with
 * no shop helper. An anonymous UiState is fired on a UiStateManager, and row taps reach it through
 * onAction, which records the action and its object in bought. Rows come from the list adapter and
 * get a 100 by 50 layout, so touches at (10, 10) land inside them.
 */
package com.ixtenix.gingersbirthday.food.buy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.ixtenix.gingersbirthday.food.FoodPack;
import com.ixtenix.gingersbirthdayfree.R;
import com.ixtenix.talkingfriends.gui.view.wardrobe.offers.WardrobeAction;
import com.ixtenix.talkingfriends.ui.state.UiAction;
import com.ixtenix.talkingfriends.ui.state.UiState;
import com.ixtenix.talkingfriends.ui.state.UiStateManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FoodBuyViewTest {

    /**
     * Each onAction call appends two entries: the action, then its object.
     */
    private final List<Object> bought = new ArrayList<>();
    private final UiStateManager states = new UiStateManager();

    /**
     * The free item has no price and gives 3; the paid one costs "0.99" and gives 20.
     */
    private final FoodBuyItem free = new FoodBuyItem(null, 3, FoodPack.DAILY_REMINDER, null);
    private final FoodBuyItem paid = new FoodBuyItem("0.99", 20, FoodPack.SMALL, null);

    private FoodBuyView view(boolean paidOnly) {
        // The state fired here is the one the view must later pass back as callerState, which
        // assertSame checks.
        states.fireAction(new UiState() {
            @Override
            public void onAction(UiAction action, Object actionObject, UiState callerState) {
                assertSame(this, callerState);
                bought.add(action);
                bought.add(actionObject);
            }
        }, null);
        FoodBuyView view = (FoodBuyView) View.inflate(RuntimeEnvironment.getApplication(), R.layout.food_buy_view, null);
        view.setShowOnlyPaidItems(paidOnly);
        view.init(states);
        view.updateView(Arrays.asList(free, paid));
        return view;
    }

    private static FoodBuyItemView row(FoodBuyView view, int position) {
        ListView list = view.findViewById(R.id.foodBuyList);
        // A null convertView makes the adapter build a fresh row outside any ListView layout pass,
        // so the row is laid out by hand next.
        FoodBuyItemView row = (FoodBuyItemView) list.getAdapter().getView(position, null, list);
        // Without bounds the row is 0 by 0, and the tap at (10, 10) would fall outside it.
        row.layout(0, 0, 100, 50);
        return row;
    }

    private static void tap(View row) {
        // DOWN and UP share one timestamp, so the pair is a plain tap with no hold.
        long now = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** The shop page lists the packs; a tapped row hands its pack to the page's state to buy. */
    @Test
    public void listsPacksAndTappedRowAsksToBuy() {
        FoodBuyView view = view(false);
        assertEquals(2, ((ListView) view.findViewById(R.id.foodBuyList)).getAdapter().getCount());

        FoodBuyItemView row = row(view, 0);
        // Row 0 is the free item: its amount shows as "3" and its price view is GONE.
        assertEquals("3", row.numberView.getText().toString());
        assertEquals(View.GONE, row.priceView.getVisibility());
        tap(row);

        // The tapped free item reaches the state together with BUY_GC_ITEM.
        assertEquals(Arrays.asList(WardrobeAction.BUY_GC_ITEM, free), bought);
    }

    /** The no-ads opening lists paid packs only; a row of an inactive page ignores taps. */
    @Test
    public void paidOnlyListAndInactiveRowIgnoresTaps() {
        FoodBuyView view = view(true);
        FoodBuyItemView row = row(view, 0);
        // With paid-only on, the first row is the paid item, so the free one was filtered out.
        assertSame(paid, row.item);
        assertEquals("0.99", row.priceView.getText().toString());

        // Once the row is deactivated the tap must not reach the state, so bought stays empty.
        row.onDeactivate();
        tap(row);
        assertTrue(bought.isEmpty());
    }
}
