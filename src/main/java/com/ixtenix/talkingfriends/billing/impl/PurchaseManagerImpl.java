/*
 * Wraps IabHelper to run Android in-app billing and keep a local record of what the user owns. The
 * constructor loads owned product IDs from PurchaseDatabase, drops canceled subscriptions whose
 * stored expiry has passed, and registers for four EventBus events. checkBillingSupported must be
 * called before prices or billingAvailable are filled: it starts setup once, then queries
 * inventory, restores non-consumables and consumes leftover consumables. The purchase, consume and
 * inventory callbacks all funnel into purchaseStateChange, which writes purchases to the database
 * and fires event -202 on the UI thread; onEvent then logs analytics and starts server
 * verification. Subscription cancellation goes through PurchaseUtil on worker threads and reports
 * through event -206.
 */
package com.ixtenix.talkingfriends.billing.impl;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.util.Pair;
import android.widget.Toast;

import com.android.vending.billing.IabException;
import com.android.vending.billing.IabHelper;
import com.android.vending.billing.IabResult;
import com.android.vending.billing.Inventory;
import com.android.vending.billing.Purchase;
import com.android.vending.billing.SkuDetails;
import com.ixtenix.funnetworks.Analytics;
import com.ixtenix.funnetworks.FunNetworks;
import com.ixtenix.funnetworks.grid.GridManager;
import com.ixtenix.funnetworks.util.Log;
import com.ixtenix.funnetworks.util.Logger;
import com.google.gson.JsonObject;
import com.ixtenix.talkingfriends.billing.BillingConfigurator;
import com.ixtenix.talkingfriends.billing.PurchaseDatabase;
import com.ixtenix.talkingfriends.billing.PurchaseManager;
import com.ixtenix.talkingfriends.billing.PurchaseStateChangeData;
import com.ixtenix.talkingfriends.billing.PurchaseUtil;
import com.ixtenix.talkingfriends.billing.Response;
import com.ixtenix.talkingfriends.event.ActivityResult;
import com.ixtenix.talkingfriends.event.EventBus;
import com.ixtenix.talkingfriends.event.EventListener;
import com.ixtenix.talkingfriends.event.UnSubscribeResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts both as the PurchaseManager facade and as the listener for the event ids registered in the
 * constructor. onEvent throws for any other id, so the registrations and the switch cases must
 * stay in step.
 */
public class PurchaseManagerImpl implements PurchaseManager, EventListener {

    /**
     * Used both as the analytics parameter key and as the value returned by getStoreName.
     */
    private static final String ANALYTICS_BILLING_PARAM_KEY = "google";

    private static final String TAG = PurchaseManagerImpl.class.getName();

    private final Activity activity;

    private final EventBus eventBus;

    /**
     * Set to null when event -6 arrives. The single-result IabHelper callbacks and onEvent check
     * for null before using it, while buy, consume and updatePrices call it directly.
     */
    private IabHelper mHelper;

    /**
     * Product IDs known to be owned. Loaded from the purchased-items table, grown by
     * purchaseStateChange, and shrunk by subscription expiry and the debug consume.
     * getBoughtIapIds returns this same set, not a copy.
     */
    private final Set<String> boughtIapIds;
    /**
     * Last product passed to buy. It serves as the SKU when a purchase callback or an error path
     * has no Purchase object.
     */
    private String currentIapId;

    /**
     * Becomes true only after a successful inventory query and is not reset when the helper is
     * disposed.
     */
    private boolean billingAvailable = false;

    /**
     * Guards startSetup so it is called at most once; later checkBillingSupported calls can only
     * retry the inventory query.
     */
    private boolean init = false;

    /**
     * Formatted price per product ID. Setup seeds the keys with null values so
     * mGotInventoryListener knows which IDs to look up; a value stays null until its details
     * arrive.
     */
    private Map<String, String> prices = new HashMap<String, String>();
    
    /**
     * Numeric amount and currency per product ID, filled alongside prices. It is passed to server
     * verification and to the subscription cancel and status calls.
     */
    private Map<String, Pair<Float, String>> pricePairs = new HashMap<String, Pair<Float, String>>();

    private BillingPreferences preferences;

    /**
     * Lets the setup listener act on its first invocation only.
     */
    private boolean iabSetupFinished = false;

    /**
     * Set when an inventory query fails, so the next checkBillingSupported call re-queries instead
     * of doing nothing.
     */
    private boolean shouldRetryInventory = false;

    /**
     * Latest purchase token per SKU, recorded on PURCHASED. It lives only in memory, so consume
     * and cancelSubscriptions find no token for products not reported during this run.
     */
    private Map<String, String> tokens = new HashMap<String, String>();

    /**
     * All of this runs synchronously. Preferences must come first because the helper needs their
     * public key, and the owned IDs are loaded and pruned before listeners register. Billing setup
     * itself waits for checkBillingSupported.
     */
    public PurchaseManagerImpl(Activity activity, EventBus eventBus) {
        this.activity = activity;
        this.eventBus = eventBus;
        
        this.preferences = BillingConfigurator.setUpBillingPreferences(activity, BillingPreferences.class);

        this.mHelper = new IabHelper(activity, preferences.publicKey);

        this.mHelper.enableDebugLogging(true);

        this.boughtIapIds = readPurchasedItems();

        // Check if stored subscriptions are expired
        checkAndRemoveExpiredSubscriptions(this.boughtIapIds);

        // The instance also listens for -202 and -200, which it fires itself, so its own purchase
        // and setup notifications come back through onEvent.
        eventBus.addListener(-6, this);
        eventBus.addListener(-9, this);
        eventBus.addListener(-202, this);
        eventBus.addListener(-200, this);
    }

    /**
     * Splits the requested IDs with PurchaseUtil.isSubscription so the inventory query can ask for
     * in-app products and subscriptions separately. The first call starts setup. Later calls
     * re-query only if the previous query failed, so a successful query is not repeated. A null
     * list still starts setup, but with empty lists and no seeded prices.
     */
    @Override
    public void checkBillingSupported(final List<String> iapIds) {
        if (mHelper != null) {
            final List<String> iaps = new ArrayList<String>();
            final List<String> subs = new ArrayList<String>();
            if (iapIds != null) {
                for (String itemId : iapIds) {
                    //separate list of subscriptions from regular purchases
                    if(!PurchaseUtil.isSubscription(itemId)) {
                        iaps.add(itemId);
                    } else {
                        subs.add(itemId);
                    }
                }
            }

            if (init == false) {
                mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                    public void onIabSetupFinished(IabResult result) {
                        // Only the first setup result is handled, even a failure. Since init is
                        // already true and shouldRetryInventory is false, a failed setup is not
                        // started again by later calls.
                        if (!iabSetupFinished) {
                            iabSetupFinished = true;
                            Log.d(TAG, "Setup finished.");

                            if (result.isSuccess() == false || mHelper == null) {
                                return;
                            }

                            // Hooray, IAB is fully set up. Now, let's get an inventory of stuff we own.
                            Log.d(TAG, "Setup successful. Querying inventory.");

                            // Seeding null values marks these IDs for lookup in
                            // mGotInventoryListener and makes getPrice return null until a price
                            // arrives.
                            if(iapIds != null) {
                                for (String iapId : iapIds) {
                                    prices.put(iapId, null);
                                    pricePairs.put(iapId, null);
                                }
                            }

                            // Passing true requests SKU details, which the listener needs to fill
                            // prices.
                            mHelper.queryInventoryAsync(true, iaps, subs, mGotInventoryListener);
                        }
                    }
                });
                // init is set as soon as startSetup returns, not when setup finishes. A second
                // call made while setup is pending therefore neither restarts setup nor queries.
                init = true;
            } else {
                if (shouldRetryInventory) {
                    shouldRetryInventory = false;
                    mHelper.queryInventoryAsync(true, iaps, subs, mGotInventoryListener);
                }
            }
        }
    }

    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        // On success, fills prices for each seeded ID found in the inventory, marks billing
        // available and fires -200 with the owned subscription SKUs. It then splits owned
        // purchases: consumables are consumed in one batch when autoConsume is on, and everything
        // else is replayed as a restored PURCHASED state.
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");

            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null) return;

            // Release the async flag, letting the user interact with stuff
            mHelper.flagEndAsync();

            // Is it a failure?
            if (result.isFailure()) {
                // The query is re-run on the next checkBillingSupported call.
                shouldRetryInventory = true;
                return;
            }

            Log.d(TAG, "Query inventory was successful.");

            // Only IDs seeded during setup are looked up. Replacing the values of existing keys is
            // not a structural change to the HashMap, so putting while iterating over keySet does
            // not disturb the loop.
            for(String iapId : prices.keySet()) {
                SkuDetails det = inventory.getSkuDetails(iapId);
                if(det != null) {
                    prices.put(iapId, det.getPrice());
                    // The amount is divided by 1,000,000, so 4990000 becomes 4.99 in the reported
                    // currency.
                    pricePairs.put(iapId, new Pair<Float, String>((float) det.getPriceAmount() / (float) 1000000, det.getPriceCurrency()));
                }
            }

            billingAvailable = true;

            //IAB successfully initialized
            fireEvent(-200, inventory.getAllOwnedSkus("subs"));

            List<Purchase> toBeConsumed = new ArrayList<Purchase>();
            for(final Purchase purchase : inventory.getAllPurchases()) {
                // Auto-consume applies only to consumables. With autoConsume off, consumables are
                // replayed as restored purchases like everything else.
                if(preferences.autoConsume && PurchaseUtil.isConsumable(purchase.getSku())) {
                    //consume consumable items (like coins, etc.)
                    toBeConsumed.add(purchase);
                } else {
                    //"restore" non-consumable items
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // With justRestore=true, onEvent skips analytics and server
                            // verification for these replays. purchaseStateChange still writes
                            // them to the database and fires -202.
                            purchaseStateChange(PurchaseState.PURCHASED, purchase, true);
                        }
                    });
                }
            }

            // After initialization check if some consumable purchases still need to consume
            if(toBeConsumed.size() > 0) {
                // Each consumed purchase reaches mConsumeFinishedListener, which reports it as a
                // new PURCHASED state.
                mHelper.consumeAsync(toBeConsumed, mConsumeMultiFinishedListener);
            }
        }
    };

    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        // Maps the billing result onto purchaseStateChange calls, each posted to the UI thread.
        // Responses 6 and -1002 give ERROR and -1005 gives CANCELED. For 7 the outcome depends on
        // whether the SKU is consumable. Any other failure code produces no state change at all.
        public void onIabPurchaseFinished(IabResult result, final Purchase purchase) {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            // if we were disposed of in the meantime, quit.
            if (mHelper == null) return;

            // Clears the helper's async flag so that another billing operation can start.
            mHelper.flagEndAsync();

            if (result.isFailure()) {
                if(result.getResponse() == 6 || result.getResponse() == -1002) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            purchaseStateChange(PurchaseState.ERROR, purchase, false);
                        }
                    });
                } else if(result.getResponse() == -1005) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            purchaseStateChange(PurchaseState.CANCELED, purchase, false);
                        }
                    });
                } else if(result.getResponse() == 7) {

                    // A failed result may carry no Purchase, so the SKU falls back to the ID
                    // remembered by buy.
                    final String sku = purchase != null ? purchase.getSku() : currentIapId;

                    if (PurchaseUtil.isConsumable(sku)) {
                        // purchase failed because the consumable item is already owned
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                purchaseStateChange(PurchaseState.ERROR, purchase, false);
                            }
                        });
                    } else {
                        // already owned non-consumable item is handled as purchased and forced through verification
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Reported with justRestore=false, so onEvent logs it and sends it
                                // for verification. If purchase is null, purchaseStateChange takes
                                // the SKU from currentIapId.
                                purchaseStateChange(PurchaseState.PURCHASED, purchase, true, false, true);
                            }
                        });
                    }
                }
                return;
            } else {
                Log.d(TAG, "Purchase successful.");
                // Auto-consumed purchases are not reported yet. mConsumeFinishedListener reports
                // them once consumption succeeds, so a failed consume yields no state change.
                if(preferences.autoConsume && PurchaseUtil.isConsumable(purchase.getSku())) {
                    mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            purchaseStateChange(PurchaseState.PURCHASED, purchase, false, false, true);
                        }
                    });
                }
            }
        }
    };

    /**
     * Handles one consumption result. A success for a consumable is reported as PURCHASED. A
     * success for a non-consumable, as consumed by mGotInventoryListenerDebug, only shows a
     * removal toast. Failures are dropped.
     */
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(final Purchase purchase, IabResult result) {
            Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

            // if we were disposed of in the meantime, quit.
            if (mHelper == null) return;

            mHelper.flagEndAsync();

            if (result.isSuccess() && !PurchaseUtil.isConsumable(purchase.getSku())) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, "Removed " + purchase.getSku(), Toast.LENGTH_LONG).show();
                    }
                });
            } else if (result.isSuccess()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // justRestore is false, so even consumables recovered by the startup
                        // inventory count as new purchases and go through analytics and
                        // verification.
                        purchaseStateChange(PurchaseState.PURCHASED, purchase, false);
                    }
                });
            }
        }
    };

    // Listener that's called when we consume one or more consumed items
    IabHelper.OnConsumeMultiFinishedListener mConsumeMultiFinishedListener = new IabHelper.OnConsumeMultiFinishedListener() {
        // Relies on both lists having the same length and order, pairing each purchase with the
        // result at the same index.
        public void onConsumeMultiFinished(java.util.List<Purchase> purchases, java.util.List<IabResult> results) {
            for(int i = 0; i < purchases.size(); i++) {
                mConsumeFinishedListener.onConsumeFinished(purchases.get(i), results.get(i));
            }
        }
    };

    /**
     * Handles the four registered event ids; any other id throws IllegalStateException.
     */
    @Override
    public void onEvent(int evt, Object data) {
        switch (evt) {
            case -9:
                // Event -9 carries an ActivityResult. It is forwarded to the helper so that a
                // purchase flow started by buy can finish and call mPurchaseFinishedListener.
                ActivityResult result = (ActivityResult) data;
                if (mHelper != null) {
                    try {
                        if (mHelper.handleActivityResult(result.getRequestCode(), result.getResultCode(), result.getData())) {
                            mHelper.flagEndAsync();
                        }
                    } catch (Exception ignored) {
                        // The error is printed and not rethrown, so other listeners of -9 are
                        // unaffected.
                        ignored.printStackTrace();
                    }
                }
                break;
            case -6:
                if (mHelper != null) {
                    try {
                        // Exceptions from dispose are swallowed so the field is still cleared.
                        // Pending callbacks then see null and return early.
                        mHelper.dispose();
                    } catch (Exception ignored) {}
                    mHelper = null;
                }
                break;
            case -202:
                final PurchaseStateChangeData purchaseData = (PurchaseStateChangeData) data;
                final String itemid = purchaseData.getItemId();

                switch (purchaseData.getPurchaseState()) {
                    case PURCHASED:
                        // Only new purchases, not restores, are logged, turned into a receipt and
                        // verified.
                        if (!purchaseData.getJustRestore()) {
                            Analytics.logEvent("InAppPurchaseCompleted", ANALYTICS_BILLING_PARAM_KEY, itemid);

                            JsonObject receiptData = new JsonObject();
                            receiptData.addProperty("orderId", purchaseData.getOrderId());
                            receiptData.addProperty("packageName", activity.getPackageName());
                            receiptData.addProperty("productId", itemid);
                            // The token is added only when present; a state built without a
                            // Purchase has none.
                            if (purchaseData.getPurchaseToken() != null) {
                                receiptData.addProperty("token", purchaseData.getPurchaseToken());
                            }
                            // Fires -205 with a pair of the item ID and the receipt JSON string,
                            // delivered on the UI thread.
                            fireEvent(-205, new Pair<String, String>(itemid, receiptData.toString()));
                            // Verification runs on its own thread. It is passed the current price
                            // pair, which is null if no price was loaded for this ID.
                            new Thread() {
                                public void run() {
                                    PurchaseUtil.verifyIap(activity, eventBus, FunNetworks.getUDID(), itemid, purchaseData.getPurchaseToken(), getPricePair(itemid));
                                }
                            }.start();
                        }
                        break;

                    case CANCELED:
                        // CANCELED events fired by deleteSubscription also arrive here and are
                        // logged the same way.
                        Analytics.logEvent("InAppPurchaseCanceled", ANALYTICS_BILLING_PARAM_KEY, itemid);
                        break;
                }
                break;
            case -200:
                // Event -200 is fired after a successful inventory query. It sets the "iape" flag
                // in the "prefs" preferences, writing only when the flag is not already true.
                SharedPreferences settings = activity.getSharedPreferences("prefs", 0);
                boolean initIAB = settings.getBoolean("iape", false);
                if (!initIAB) {
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putBoolean("iape", true);
                    editor.commit();
                }
                break;
            default:
                throw new IllegalStateException("Unknown eventId=" + evt);
        }
    }

    /**
     * Takes the same PurchaseDatabase.class lock as every database access in this class. Returns
     * an empty set, not null, when the query yields no cursor.
     */
    private Set<String> readPurchasedItems() {
        synchronized (PurchaseDatabase.class) {
            Set<String> boughtIapIds = null;
            PurchaseDatabase db = new PurchaseDatabase(activity);
            try {
                boughtIapIds = new HashSet<String>();
                Cursor cursor = db.queryAllPurchasedItems();
                if (cursor == null) {
                    return boughtIapIds;
                }
                try {
                    int col = cursor.getColumnIndexOrThrow("_id");
                    while (cursor.moveToNext()) {
                        String productId = cursor.getString(col);
                        boughtIapIds.add(productId);
                    }
                } finally {
                    // The cursor is closed in the inner finally before the database in the outer
                    // one, even when reading a row throws.
                    cursor.close();
                }
            } finally {
                db.close();
            }
            return boughtIapIds;
        }
    }

    /**
     * Builds the order history from the history table. Each row becomes a PurchaseStateChangeData
     * with quantity 1 and justRestore false. A null cursor gives an empty list.
     */
    @Override
    public List<PurchaseStateChangeData> readAllOrders() {
        synchronized (PurchaseDatabase.class) {
            List<PurchaseStateChangeData> orders = null;
            PurchaseDatabase db = new PurchaseDatabase(activity);
            try {
                orders = new LinkedList<PurchaseStateChangeData>();
                Cursor cursor = db.queryAllHistoryItems();
                if (cursor == null) {
                    return orders;
                }
                try {
                    int orderIdCol = cursor.getColumnIndexOrThrow("_id");
                    int productIdCol = cursor.getColumnIndexOrThrow("productId");
                    int stateCol = cursor.getColumnIndexOrThrow("state");

                    int purchaseTimeCol = cursor.getColumnIndexOrThrow("purchaseTime");
                    int developerPayloadCol = cursor.getColumnIndexOrThrow("developerPayload");

                    while (cursor.moveToNext()) {
                        String orderId = cursor.getString(orderIdCol);
                        String productId = cursor.getString(productIdCol);
                        PurchaseState state = PurchaseState.valueOf(cursor.getInt(stateCol));
                        long purchaseTime = cursor.getLong(purchaseTimeCol);
                        String developerPayload = cursor.getString(developerPayloadCol);

                        PurchaseStateChangeData data = new PurchaseStateChangeData(orderId, state,
                                productId, 1, purchaseTime, developerPayload, false);

                        orders.add(data);
                    }
                } finally {
                    cursor.close();
                }
            } finally {
                db.close();
            }
            return orders;
        }
    }

    /**
     * Delegates with a null developer payload.
     */
    @Override
    public boolean buy(String iapId) {
        return buy(iapId, null);
    }

    /**
     * Returns false only when launching throws, for example when the helper has been disposed.
     * That failure is reported as ERROR with no Purchase, so purchaseStateChange uses
     * currentIapId.
     */
    @Override
    public boolean buy(String iapId, String payload) {
        try {
            // Set before launching so that later paths lacking a Purchase can still name the
            // product.
            currentIapId = iapId;
            // The flow completes through event -9, where request code 10001 lets the helper match
            // the activity result. The item type follows PurchaseUtil.isSubscription.
            mHelper.launchPurchaseFlow(activity, iapId, PurchaseUtil.isSubscription(iapId) ? "subs" : "inapp", 10001, mPurchaseFinishedListener, payload);
            // Logged only if the launch did not throw.
            Analytics.logEvent("InAppPurchaseStarted", ANALYTICS_BILLING_PARAM_KEY, iapId);
        } catch(Exception e) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    purchaseStateChange(PurchaseState.ERROR, null, false);
                }
            });
            return false;
        }

        return true;
    }

    private void purchaseStateChange(PurchaseState state, Purchase purchase, boolean justRestore) {
        purchaseStateChange(state, purchase, justRestore, false, false);
    }

    /**
     * Derives order data, writes PURCHASED states to the database and fires -202, unless a
     * subscription turns out to be expired. Without a Purchase, the SKU comes from currentIapId
     * and the time from the clock. A missing or empty order ID becomes SKU_time, for example
     * "coins_123456".
     */
    private void purchaseStateChange(PurchaseState state, Purchase purchase, boolean justRestore, boolean verified, boolean forceReverification) {
        // Stays 0 for non-PURCHASED states, because only that branch writes to the database.
        int quantity = 0;

        final String sku = purchase != null ? purchase.getSku() : currentIapId;
        final long purchaseTime = purchase != null ? purchase.getPurchaseTime() : System.currentTimeMillis();

        String orderID = purchase != null && purchase.getOrderId() != null && !purchase.getOrderId().equals("") ? purchase.getOrderId() : sku + "_" + purchaseTime;
        String developerPayload = purchase != null ? purchase.getDeveloperPayload() : null;

        if (state == PurchaseState.PURCHASED) {
            if (purchase != null) {
                tokens.put(sku, purchase.getToken());
            }

            if (PurchaseUtil.isSubscription(sku)) {
                // Restored subscriptions (justRestore=true) keep their canceled record, so the
                // expiry check below still applies to them.
                if (!preferences.mustVerify || verified) {
                    // If we must not verify, think that subscription time is updated,
                    // otherwise if server verified it we can be sure the subscription is active
                    // and remove it from canceled set
                    if (!justRestore) {
                        synchronized (PurchaseDatabase.class) {
                            PurchaseDatabase db = new PurchaseDatabase(activity);
                            try {
                                db.deleteCanceledSubscription(sku);
                            } finally {
                                db.close();
                            }
                        }
                    }
                }

                // Check local database if subscription is expired
                long expTime = queryDataBaseExpirationTime(sku);
                // queryDataBaseExpirationTime returns -1 when no canceled record exists, and
                // isExpired treats -1 as not expired, so only subscriptions with a canceled record
                // can expire here.
                if (isExpired(expTime)) {
                    // Subscription expired => Delete it and do not notify
                    deleteSubscription(sku);
                    // Returning skips both the database update and the -202 event built below;
                    // deleteSubscription fires its own CANCELED event instead.
                    return;
                }
            }

            synchronized (PurchaseDatabase.class) {
                PurchaseDatabase db = new PurchaseDatabase(activity);
                try {
                    // The quantity returned by updatePurchase is what the event carries.
                    quantity = db.updatePurchase(orderID, sku, state, purchaseTime, developerPayload);
                    boughtIapIds.add(sku);
                } finally {
                    db.close();
                }
            }
        }

        // The token is read from the Purchase again, so it is null when the state came without
        // one.
        final PurchaseStateChangeData data = new PurchaseStateChangeData(orderID, state, sku,
                quantity, purchaseTime, developerPayload, justRestore, purchase != null ? purchase.getToken() : null);

        fireEvent(-202, data);
    }

    @Override
    public boolean isBillingAvailable() {
        return billingAvailable;
    }

    @Override
    public Set<String> getBoughtIapIds() {
        return boughtIapIds;
    }

    @Override
    public void consumeDebug() {
        // Passing null switches consume to the debug path, which strips owned non-consumables.
        consume(null);
    }

    /**
     * With an ID, only consumables are consumed. A new thread rebuilds a Purchase from the product
     * ID and the token last recorded for it. Errors are only printed, and no state change is
     * fired. Without an ID, a toast is shown and the debug inventory query starts.
     */
    @Override
    public void consume(final String itemId) {
        if (itemId != null) {
            if (!PurchaseUtil.isConsumable(itemId)) {
                return;
            }
            new Thread(new Runnable() {
                public void run() {
                    try {
                        JSONObject dummyJson = new JSONObject();
                        dummyJson.put("productId", itemId);
                        dummyJson.put("purchaseToken", tokens.get(itemId));
                        mHelper.consume(new Purchase("inapp", dummyJson.toString(), null));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, "Please wait...", Toast.LENGTH_SHORT).show();
                }
            });

            // Queries without details; mGotInventoryListenerDebug handles the result.
            mHelper.queryInventoryAsync(mGotInventoryListenerDebug);
        }
    }

    @Override
    public boolean quitWithCustomAd() {
        return false;
    }

    @Override
    public String getPrice(String itemId) {
        // Returns null both for unknown IDs and for seeded IDs whose price has not arrived.
        return prices.get(itemId);
    }
    
    @Override
    public Pair<Float, String> getPricePair(String itemId) {
    	return pricePairs.get(itemId);
    }

    /**
     * Runs on a new thread and queries only "inapp" details, so subscription prices are not
     * refreshed here. Prices and pricePairs are filled for the IDs returned; any error, including
     * a non-zero response, is printed and leaves existing prices unchanged.
     */
    @Override
    public void updatePrices(final List<String> itemIds) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Inventory tmp = new Inventory();

                try {
                    int r = mHelper.querySkuDetails("inapp", tmp, itemIds);
                    if (r != 0) {
                        // Turning a non-zero code into an exception sends it to the same catch as
                        // thrown errors.
                        throw new IabException(r, "Error querying prices of items.");
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                    return;
                }

                for(String itemId : itemIds) {
                    SkuDetails det = tmp.getSkuDetails(itemId);
                    if(det != null) {
                        prices.put(itemId, det.getPrice());
                        // Uses the same conversion as the inventory listener: 1990000 becomes
                        // 1.99.
                        pricePairs.put(itemId, new Pair<Float, String>((float) det.getPriceAmount() / (float) 1000000, det.getPriceCurrency()));
                    }
                }
            }
        }).start();
    }

    @Override
    public String getStoreName() {
        return ANALYTICS_BILLING_PARAM_KEY;
    }

    /**
     * Every event is delivered on the UI thread, whatever thread calls this. Delivery is queued,
     * so it may happen after the caller has moved on.
     */
    private void fireEvent(final int eventId, final Object data) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                eventBus.fireEvent(eventId, data);
            }
        });
    }
    

    /**
     * Cancels the subscriptions of the given item IDs.
     * The result is reported by firing the un-subscribe event.
     *
     * @param subscriptionIapIds - list of item IDs which have the subscription to be canceled
     */
    @Override
    public void cancelSubscriptions(List<String> subscriptionIapIds) {
        // A null or empty list reports NOTHING once. Otherwise, each ID with a recorded token goes
        // to cancelSubscription. IDs without a token are only logged and produce no -206 event.
        if (subscriptionIapIds != null && !subscriptionIapIds.isEmpty()) {
            for (String subscriptionId : subscriptionIapIds) {
                String token = tokens.get(subscriptionId);
                if (token != null) {
                    cancelSubscription(subscriptionId, token);
                } else {
                    // Cannot unsubscribe - null token
                    Logger.warning(TAG, "Unsubscribe - Token is null");
                }
            }
        } else {
            // Nothing to do
            Logger.warning(TAG, "Unsubscribe - Cancel subscription on null or empty list");
            fireEvent(-206, UnSubscribeResponse.NOTHING);
        }
    }


    /**
     * Can cancel only subscription items
     *
     * @param subscriptionIapId - item ID to cancel it's subscription
     * @param token
     */
    private void cancelSubscription(final String subscriptionIapId, final String token) {
        // The order of checks decides which -206 response is reported: empty ID first, then
        // non-subscription, then missing token. The token check also rejects empty strings, which
        // the caller lets through.
        if (subscriptionIapId == null || subscriptionIapId.equals("")) {
            // Nothing to do
            Logger.warning(TAG, "Unsubscribe - Cancel null or empty subscription");
            fireEvent(-206, UnSubscribeResponse.NOTHING);
            return;
        }
        if (!PurchaseUtil.isSubscription(subscriptionIapId)) {
            // Not a subscription => Not need to cancel
            Logger.warning(TAG, "Unsubscribe - ID: '" + subscriptionIapId + "' is not a subscription");
            fireEvent(-206, UnSubscribeResponse.NOT_SUBSCRIPTION);
            return;
        }
        if (token == null || token.equals("")) {
            // Cannot unsubscribe - null or empty token
            Logger.error(TAG, "Unsubscribe - Null or empty token");
            fireEvent(-206, UnSubscribeResponse.NO_TOKEN);
            return;
        }

        // The server calls run on a new thread. SUCCESS is fired as soon as the cancel call
        // returns 200, before the status lookup runs.
        new Thread() {
            public void run() {
                Response response = PurchaseUtil.cancelSubscription(activity.getBaseContext(), FunNetworks.getUDID(), subscriptionIapId, token, getPricePair(subscriptionIapId));
                Logger.debug(TAG, "Unsubscribe - Received response: '" + response.getCode() + "'");
                if (response.getCode() == 200) {

                    Logger.debug(TAG, "Unsubscribe - Subscription '" + subscriptionIapId + " successfully canceled");
                    fireEvent(-206, UnSubscribeResponse.SUCCESS);

                    // Get subscription status to see if it canceled correctly
                    Response responseInfo = PurchaseUtil.getSubscriptionInfo(activity.getBaseContext(), FunNetworks.getUDID(), subscriptionIapId, token, getPricePair(subscriptionIapId));
                    // A -1 from getExpiryTimeFromResponse skips recording, so a status that fails
                    // its checks leaves no canceled record.
                    if (responseInfo.getCode() == 200) {
                        long expirationTimeMillis = getExpiryTimeFromResponse(responseInfo.getJsonBody());

                        if (expirationTimeMillis != -1) {
                            // Write canceled subscription to db (even if it's not active)
                            synchronized (PurchaseDatabase.class) {
                                PurchaseDatabase db = new PurchaseDatabase(activity);
                                try {
                                    // This record lets later purchaseStateChange calls and the
                                    // constructor compare the stored expiry.
                                    db.addCanceledSubscription(subscriptionIapId, expirationTimeMillis);
                                } finally {
                                    db.close();
                                }
                                Logger.debug(TAG, "Unsubscribe - Subscription info - Received response: '" + response.toString() + "'");
                            }

                            // Check if subscription has expired in local database
                            if (isExpired(expirationTimeMillis)) {
                                // Already past expiry, so it is removed now rather than at the
                                // next start.
                                deleteSubscription(subscriptionIapId);
                            }
                        }
                    } else {
                        Logger.warning(TAG, "Unsubscribe - Unable to get subscription status");
                    }
                } else {
                    // cancel subscription failed
                    Logger.error(TAG, "Unsubscribe - Failed responseCode: " + response.getCode());
                    fireEvent(-206, UnSubscribeResponse.fail(response.getCode()));
                }
            }
        }.start();
    }

    /**
     * Scans every canceled-subscription row and keeps the latest expiry for the ID; for example,
     * rows with 1000 and 5000 give 5000. With no matching row or a null cursor, the result is -1.
     */
    private long queryDataBaseExpirationTime(String subscriptionId) {
        synchronized (PurchaseDatabase.class) {
            long expirationMillis = -1;
            PurchaseDatabase db = new PurchaseDatabase(activity);
            try {
                Cursor cursor = db.queryAllCanceledSubscriptions();
                if (cursor == null) {
                    return expirationMillis;
                }
                try {
                    int productIdCol = cursor.getColumnIndexOrThrow("_id");
                    int expirationCol = cursor.getColumnIndexOrThrow("expiration");
                    while (cursor.moveToNext()) {
                        String productId = cursor.getString(productIdCol);
                        if (productId.equals(subscriptionId)) {
                            expirationMillis = Math.max(expirationMillis, cursor.getLong(expirationCol));
                        }
                    }
                } finally {
                    cursor.close();
                }
            } finally {
                db.close();
            }
            return expirationMillis;
        }
    }

    /**
     * Tries to return subscription expiration timestamp
     * -1 if not available
     *
     * @param json - subscription status response
     * @return
     */
    private long getExpiryTimeFromResponse(JSONObject json) {
        // Unwraps the nested "sI" object when present. A timestamp is returned only when
        // cancelReason is 0 or 3, autoRenewing is present and false, and expiryTimeMillis exists;
        // otherwise the result is -1. A JSONException, such as a field of the wrong type, also
        // yields -1.
        long expirationMillis = -1;

        if (json != null) {
            try {
                // subscription info response is nested json structure
                if (json.has("sI")) {
                    json = json.getJSONObject("sI");
                }

                if (json.has("cancelReason") && (json.getInt("cancelReason") == 0 || json.getInt("cancelReason") == 3)) {
                    if (json.has("autoRenewing") && !json.getBoolean("autoRenewing")) {
                        if (json.has("expiryTimeMillis")) {
                            expirationMillis = json.getLong("expiryTimeMillis");
                        }
                    }
                }
            } catch (JSONException e) {
                // unable to get timestamp
                Logger.warning(TAG, "Unsubscribe - Unable to extract expiration timestamp. Json: " + json.toString(), e);
            }
        }
        return expirationMillis;
    }

    /**
     * Removes expired canceled subscriptions from purchased items
     */
    private void checkAndRemoveExpiredSubscriptions(Set<String> purchasedItems) {
        // Removes expired products only from the purchased table and the given set. It keeps the
        // canceled rows and fires no event, unlike deleteSubscription.
        synchronized (PurchaseDatabase.class) {
            PurchaseDatabase db = new PurchaseDatabase(activity);
            try {
                Cursor cursor = db.queryAllCanceledSubscriptions();
                if (cursor == null) {
                    return;
                }
                try {
                    int productIdCol = cursor.getColumnIndexOrThrow("_id");
                    int expirationCol = cursor.getColumnIndexOrThrow("expiration");
                    while (cursor.moveToNext()) {
                        String productId = cursor.getString(productIdCol);
                        long expirationMillis = cursor.getLong(expirationCol);
                        if (isExpired(expirationMillis)) {
                            db.deletePurchasedItem(productId);
                            purchasedItems.remove(productId);
                        }
                    }
                } finally {
                    cursor.close();
                }
            } finally {
                db.close();
            }
        }
    }

    /**
     * Checks if subscription is expired by local and grid time
     *
     * @param expTime
     * @return true, if time is expired; false if time is -1
     */
    private boolean isExpired(long expTime) {
        // Compares against the later of device time and GridManager.getGts, with a missing grid
        // time counted as 0. For example, expTime 5000 with device time 4000 and grid time 6000
        // gives max 6000, so it is expired.
        if (expTime != -1) {
            Long gridTime = GridManager.getGts(activity.getBaseContext());
            long timeStamp = Math.max(System.currentTimeMillis(), gridTime == null ? 0 : gridTime);
            // Equal times count as expired.
            return expTime <= timeStamp;
        }
        return false;
    }

    /**
     * Clears the product from the table and from all in-memory collections under the database
     * lock. It then fires CANCELED with justRestore=true, a null order ID and time -1, which
     * onEvent logs as a canceled purchase.
     */
    private void deleteSubscription(String subscriptionIapId) {
        synchronized (PurchaseDatabase.class) {
            PurchaseDatabase db = new PurchaseDatabase(activity);
            try {
                db.deletePurchasedItem(subscriptionIapId);
            } finally {
                db.close();
            }
            boughtIapIds.remove(subscriptionIapId);
            prices.remove(subscriptionIapId);
            pricePairs.remove(subscriptionIapId);
            tokens.remove(subscriptionIapId);
        }

        // Fire canceled purchase results to clean UI
        PurchaseStateChangeData data = new PurchaseStateChangeData(null, PurchaseState.CANCELED, subscriptionIapId, 0, -1, null, true);
        fireEvent(-202, data);
    }

    // Listener that consumes owned non-consumable items for debugging
    IabHelper.QueryInventoryFinishedListener mGotInventoryListenerDebug = new IabHelper.QueryInventoryFinishedListener() {
        // Consumes each owned item that is neither consumable nor a subscription. It writes 0 for
        // each in the purchased table and drops it from boughtIapIds right away, before the
        // asynchronous consume results arrive. Successful consumes then show a removal toast
        // through mConsumeFinishedListener.
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");

            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null) return;

            // Release the async flag, letting the user interact with stuff
            mHelper.flagEndAsync();

            // Is it a failure?
            if (result.isFailure()) {
                // Unlike the main listener, a failure here does not set shouldRetryInventory.
                return;
            }

            Log.d(TAG, "Query inventory was successful.");

            List<Purchase> allPurchases = inventory.getAllPurchases();

            List<Purchase> toBeConsumed = new ArrayList<Purchase>();
            for (Purchase purchase : allPurchases) {
                if (!PurchaseUtil.isConsumable(purchase.getSku()) && !PurchaseUtil.isSubscription(purchase.getSku())) {
                    toBeConsumed.add(purchase);
                }
            }

            if(toBeConsumed.size() > 0) {
                mHelper.consumeAsync(toBeConsumed, mConsumeMultiFinishedListener);
                synchronized (PurchaseDatabase.class) {
                    PurchaseDatabase db = new PurchaseDatabase(activity);
                    try {
                        for (Purchase item : toBeConsumed) {
                            String iapId = item.getSku();
                            db.updatePurchasedItem(iapId, 0);
                            boughtIapIds.remove(iapId);
                        }
                    } finally {
                        db.close();
                    }
                }
            } else {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, "Nothing to remove", Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    };
}
