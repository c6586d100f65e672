/*
 * Stores a pack list under "iapuPacks" in the "prefs" preferences, starts the game through
 * GameHost, then checks the products that felis billing holds after the start.
 */
package com.ixtenix.gingersbirthday;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.ixtenix.felis.billing.api.InAppProduct;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import billing.FelisBilling;
import product.StoreProduct;

@RunWith(RobolectricTestRunner.class)
public class FelisBillingStartTest {

    /**
     * GameHost resets the process-wide singletons before the test and stops the engine after it.
     */
    @Rule
    public final GameHost game = new GameHost();

    /** The start hands the food packs the grid stored to felis billing, which loads them from the store. */
    @Test
    public void theStartLoadsTheGamesProductsFromTheStore() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // This is written before the start so that the start finds it; the assertions below expect
        // the two ids in this same order.
        context.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit().putString("iapuPacks",
                "[{\"id\":\"food.pack.small\",\"items\":[{\"name\":\"snack\",\"amount\":10}]},"
                        + "{\"id\":\"food.subscription\",\"items\":[{\"name\":\"snack\",\"amount\":100}]}]").commit();

        game.start();

        List<StoreProduct> products = FelisBilling.INSTANCE.getProducts();
        assertEquals(2, products.size());
        assertEquals("food.pack.small", products.get(0).getId());
        // The two stored packs differ only in id, yet the expected types differ: consumable here,
        // subscription below.
        assertEquals(InAppProduct.Type.Consumable, products.get(0).getType());
        assertEquals("food.subscription", products.get(1).getId());
        assertEquals(InAppProduct.Type.Subscription, products.get(1).getType());
    }
}
