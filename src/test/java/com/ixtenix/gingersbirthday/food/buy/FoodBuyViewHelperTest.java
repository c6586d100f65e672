/*
 * Opens the food shop with FoodBuyViewHelper inside the FrameLayout that FoodTestHost installs
 * with id android.R.id.custom. The tests then inspect the list it shows and the soft view ids
 * reported on close. The host records checkAndCloseSoftView calls in closedSoftViews instead of
 * closing anything.
 */
package com.ixtenix.gingersbirthday.food.buy;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import java.util.Arrays;

import com.ixtenix.gingersbirthday.food.FoodPack;
import com.ixtenix.gingersbirthday.food.FoodPurchaseHelperTest;
import com.ixtenix.gingersbirthday.food.FoodTestHost;
import com.ixtenix.gingersbirthdayfree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FoodBuyViewHelperTest {

    private static FoodBuyViewHelper open(FoodTestHost host) {
        // The container id is the one FoodTestHost gave its content view.
        FoodBuyViewHelper shop = new FoodBuyViewHelper(host, android.R.id.custom,
                host.getIapPackManager(), host.purchaseHelper());
        shop.show();
        return shop;
    }

    /** The shop lists the free packs; paid packs stay off the list while billing is unavailable. */
    @Test
    public void shopListsFreePacksWithoutBilling() {
        FoodTestHost host = FoodTestHost.create(FoodPurchaseHelperTest.PACKS);
        open(host);

        ListView list = (ListView) host.findViewById(R.id.foodBuyList);
        // Of the two PACKS entries only the free daily reminder is listed, so the count is 1.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(FoodPack.DAILY_REMINDER, ((FoodBuyItem) list.getAdapter().getItem(0)).getPack());
    }

    /** Closing reports the soft view the shop was opened as: 1 plainly, 3 after a puzzle unlock. */
    @Test
    public void closeReportsHowTheShopWasOpened() {
        FoodTestHost host = FoodTestHost.create(FoodPurchaseHelperTest.PACKS);
        FoodBuyViewHelper shop = open(host);
        shop.cancel();
        // The flag is set between two show and cancel rounds on the same helper, so the first
        // close reports 1 and the second reports 3.
        shop.setCameFromPuzzleUnlock(true);
        shop.show();
        shop.cancel();
        assertEquals(Arrays.asList(1, 3), host.closedSoftViews);
    }
}
