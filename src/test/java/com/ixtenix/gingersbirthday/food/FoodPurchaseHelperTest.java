/*
 * Drives FoodPurchaseHelper against a FoodTestHost whose pack list comes from JSON. In PACKS, the
 * small paid pack gives 20 snacks and the daily reminder pack gives 3. Purchase results arrive
 * through onEvent with id -202 and a PurchaseStateChangeData. Food is added to the host's
 * FoodManager, and tracker event ids are collected in host.tracked. Every test starts from the
 * stock of 8.
 */
package com.ixtenix.gingersbirthday.food;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixtenix.funnetworks.tracker.EventTrackerCommonEvents;
import com.ixtenix.talkingfriends.billing.PurchaseManager;
import com.ixtenix.talkingfriends.billing.PurchaseStateChangeData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FoodPurchaseHelperTest {

    /**
     * Public so FoodBuyViewHelperTest reuses the same list; only the first entry carries a price.
     */
    public static final String PACKS = "[{\"id\":\"com.ixtenix.gingersbirthday.snacksmallpack\",\"price\":\"0.99\","
            + "\"items\":[{\"name\":\"snack\",\"amount\":20}]},"
            + "{\"id\":\"dailyReminder\",\"items\":[{\"name\":\"snack\",\"amount\":3}]}]";

    /** Buying through the billing stand-in never completes: the stock stays as it was. */
    @Test
    public void buyingWhileUnpaidGivesNoFood() {
        FoodTestHost host = FoodTestHost.create(PACKS);
        FoodPurchaseHelper helper = host.purchaseHelper();

        helper.buy(FoodPack.SMALL);
        // Idling the main looper runs anything the billing call posted. An unchanged stock and an
        // empty tracker therefore show that the purchase did not complete, not that it was still
        // queued.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(8, host.food.getNumber());
        assertEquals(0, host.tracked.size());
    }

    /** Only a PURCHASED state change gives the pack's amount, logged as an IAP event. */
    @Test
    public void onlyPurchasedStateGivesThePackAmount() {
        FoodTestHost host = FoodTestHost.create(PACKS);
        FoodPurchaseHelper helper = host.purchaseHelper();

        // A CANCELED change for the same product leaves the stock at 8.
        helper.onEvent(-202, change(PurchaseManager.PurchaseState.CANCELED));
        assertEquals(8, host.food.getNumber());

        helper.onEvent(-202, change(PurchaseManager.PurchaseState.PURCHASED));
        // PURCHASED adds the small pack's amount, 8 + 20 = 28, and logs the IAP event first.
        assertEquals(28, host.food.getNumber());
        assertEquals(EventTrackerCommonEvents.eventIap, host.tracked.get(0));
    }

    /** A free pack with a configured amount is added to the stock. */
    @Test
    public void freePackAddsItsAmount() {
        FoodTestHost host = FoodTestHost.create(PACKS);
        host.purchaseHelper().rewardFoodPack(FoodPack.DAILY_REMINDER);
        // The daily reminder pack's amount of 3 gives 8 + 3 = 11.
        assertEquals(11, host.food.getNumber());
    }

    /** Cancelling the newsletter subscription takes back the food that subscribing gave. */
    @Test
    public void newsletterUnsubscribeTakesItsFoodBack() {
        // Only a newsletter pack is configured here, worth 5 snacks.
        FoodTestHost host = FoodTestHost.create(
                "[{\"id\":\"newsletter\",\"items\":[{\"name\":\"snack\",\"amount\":5}]}]");
        FoodPurchaseHelper helper = host.purchaseHelper();

        helper.rewardFoodPack(FoodPack.SUBSCRIBE_TO_NEWSLETTER);
        assertEquals(13, host.food.getNumber());

        // Seizing takes the same 5 back, 13 - 5 = 8.
        helper.seizeFoodPack(FoodPack.SUBSCRIBE_TO_NEWSLETTER);
        assertEquals(8, host.food.getNumber());
    }

    private static PurchaseStateChangeData change(PurchaseManager.PurchaseState state) {
        // Only the state differs between calls; the order id, the small pack's product id and the
        // other fields are the same each time.
        return new PurchaseStateChangeData("order-1", state, FoodPack.SMALL.getId(), 1, 0L, null, false);
    }
}
