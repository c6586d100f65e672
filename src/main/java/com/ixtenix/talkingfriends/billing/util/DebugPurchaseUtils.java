/*
 * Builds a fake billing inventory for debugging. The inventory is filled only when the
 * "develSubscriptionBundle" boolean in the private "prefs" preferences is true and the build type
 * is not 2. getDebugInventory then builds JSON for one purchase and one SKU, both keyed by the
 * purchase manager's subscription bundle id, and adds them to a new Inventory. The public
 * isSubscriptionBundleDebugMode and the private isDebugSubscriptionBundleEnabled make the same
 * check.
 */
package com.ixtenix.talkingfriends.billing.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.vending.billing.Inventory;
import com.android.vending.billing.Purchase;
import com.android.vending.billing.SkuDetails;
import com.ixtenix.funnetworks.AppConfig;
import com.ixtenix.talkingfriends.billing.PurchaseManager;

import org.json.JSONException;
import org.json.JSONObject;

public class DebugPurchaseUtils {

    /**
     * Reads the debug flag "develSubscriptionBundle". Build type 2 always returns false.
     */
    public static boolean isSubscriptionBundleDebugMode(Context context) {
        if (AppConfig.getO7BuildType() == 2) {
            return false;
        }

        SharedPreferences prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        return prefs.getBoolean("develSubscriptionBundle", false);
    }

    /**
     * Never returns null. When the "develSubscriptionBundle" flag is off or build type is 2, the
     * inventory is empty.
     */
    public static Inventory getDebugInventory(PurchaseManager purchaseManager, Context context) {
        Inventory inventory = new Inventory();
        if (!isDebugSubscriptionBundleEnabled(context)) {
            return inventory;
        }

        // If building the JSON throws, the stack trace is printed and the inventory is still
        // returned, so it may lack the purchase or SKU.
        try {
            JSONObject debugSubscriptionBundlePurchase = new JSONObject();
            JSONObject debugSubscriptionBundleSku = new JSONObject();
            // The purchase and the SKU share the bundle id as productId, so the inventory pairs
            // the purchase with its details.
            debugSubscriptionBundlePurchase.put("productId", purchaseManager.getSubscriptionBundleId());
            debugSubscriptionBundleSku.put("productId", purchaseManager.getSubscriptionBundleId());
            debugSubscriptionBundleSku.put("type", "");
            debugSubscriptionBundleSku.put("price", "10 EUR");
            // The value 10 * 1000 is stored as 10,000 micros.
            debugSubscriptionBundleSku.put("price_amount_micros", 10 * 1000);
            debugSubscriptionBundleSku.put("price_currency_code", "EUR");
            debugSubscriptionBundleSku.put("title", purchaseManager.getSubscriptionBundleId());
            // The purchase has item type "inapp", the purchase JSON as its data and a null
            // signature.
            Purchase purchase = new Purchase("inapp", debugSubscriptionBundlePurchase.toString(), null);
            inventory.addPurchase(purchase);
            inventory.addSkuDetails(new SkuDetails(debugSubscriptionBundleSku.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return inventory;
    }

    /**
     * Used by getDebugInventory; build type 2 returns false before the preferences are read.
     */
    private static boolean isDebugSubscriptionBundleEnabled(Context context) {
        if (AppConfig.getO7BuildType() == 2) {
            return false;
        }

        SharedPreferences preferences = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        return preferences.getBoolean("develSubscriptionBundle", false);
    }
}
