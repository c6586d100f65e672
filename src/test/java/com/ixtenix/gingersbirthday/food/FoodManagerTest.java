/*
 * Tests the food stock counter against a private EventBus. A listener on bus id 2 collects every
 * FoodStockChangeEvent, and start() calls afterPropertiesSet before the manager is used. Each test
 * starts from a fresh stock of 8.
 */
package com.ixtenix.gingersbirthday.food;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.ixtenix.talkingfriends.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FoodManagerTest {

    private final EventBus bus = new EventBus();
    private final List<FoodStockChangeEvent> events = new ArrayList<>();

    private FoodManager start() {
        // Because the listener is registered before construction, any event fired during set-up
        // would also be counted; the empty-list check in the second test relies on set-up firing
        // none.
        bus.addListener(2, (id, data) -> events.add((FoodStockChangeEvent) data));
        FoodManager food = new FoodManager(RuntimeEnvironment.getApplication(), bus);
        food.afterPropertiesSet();
        return food;
    }

    /** A fresh stock holds 8 pieces; eating takes them off and tells the HUD the new number. */
    @Test
    public void stockStartsAtEightAndEatingCountsDown() {
        FoodManager food = start();
        assertTrue(food.isReady());
        assertEquals(8, food.getNumber());

        // The delta is signed: -3 takes 8 down to 5, and true fires an event carrying 5. The free
        // 2 then brings the stock to 7 with a second event.
        food.consumedFood(-3, true);
        food.gotFreeFood("dailyReminder", null, 2);

        assertEquals(7, food.getNumber());
        assertEquals(2, events.size());
        assertEquals(5, events.get(0).getNumber());
        assertEquals(7, events.get(1).getNumber());
    }

    /** No event without a real change, nor when the caller asks for none. */
    @Test
    public void noEventWithoutChangeOrWhenSilenced() {
        FoodManager food = start();
        food.gotFreeFood("dailyReminder", null, 0);
        // false suppresses the event although the stock really drops, from 8 to 7. The zero free
        // pack before it changes nothing and fires nothing.
        food.consumedFood(-1, false);
        assertEquals(7, food.getNumber());
        assertTrue(events.isEmpty());
    }
}
