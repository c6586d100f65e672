package com.ixtenix.talkingfriends.billing;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixtenix.talkingfriends.billing.PurchaseManager.PurchaseState;

/**
 * Local record of store purchases ("purchase.db"):
 * <ul>
 * <li>history: one row per order ({@code _id} = order id, productId, state, purchaseTime,
 * developerPayload);</li>
 * <li>purchased: owned items ({@code _id} = product id, quantity);</li>
 * <li>canceled: canceled subscriptions ({@code _id} = product id, expiration in ms); one product
 * may have several rows.</li>
 * </ul>
 * Each instance opens the file; callers close it when done.
 */
public class PurchaseDatabase {

    private static final String DATABASE_NAME = "purchase.db";
    private static final int DATABASE_VERSION = 1;

    private static final String HISTORY_TABLE = "history";
    private static final String PURCHASED_TABLE = "purchased";
    private static final String CANCELED_TABLE = "canceled";

    private static final String[] HISTORY_COLUMNS = {"_id", "productId", "state", "purchaseTime", "developerPayload"};
    private static final String[] PURCHASED_COLUMNS = {"_id", "quantity"};
    private static final String[] CANCELED_COLUMNS = {"_id", "expiration"};

    private final SQLiteDatabase db;
    private final Helper helper;

    public PurchaseDatabase(Context context) {
        helper = new Helper(context);
        db = helper.getWritableDatabase();
    }

    public void close() {
        helper.close();
    }

    /**
     * Records the order in the history and returns how many of the product are owned afterwards:
     * the number of its orders in the PURCHASED state. That count is stored in the purchased
     * table (a count of 0 removes the item).
     */
    public int updatePurchase(String orderId, String productId, PurchaseState state, long purchaseTime,
            String developerPayload) {
        ContentValues values = new ContentValues();
        values.put("_id", orderId);
        values.put("productId", productId);
        values.put("state", state.ordinal());
        values.put("purchaseTime", purchaseTime);
        values.put("developerPayload", developerPayload);
        db.replace(HISTORY_TABLE, null, values);

        int quantity = 0;
        Cursor cursor = db.query(HISTORY_TABLE, new String[]{"state"}, "productId=?", new String[]{productId},
                null, null, null);
        try {
            while (cursor.moveToNext()) {
                if (PurchaseState.valueOf(cursor.getInt(0)) == PurchaseState.PURCHASED) {
                    quantity++;
                }
            }
        } finally {
            cursor.close();
        }
        updatePurchasedItem(productId, quantity);
        return quantity;
    }

    public void updatePurchasedItem(String productId, int quantity) {
        if (quantity == 0) {
            deletePurchasedItem(productId);
            return;
        }
        ContentValues values = new ContentValues();
        values.put("_id", productId);
        values.put("quantity", quantity);
        db.replace(PURCHASED_TABLE, null, values);
    }

    public void deletePurchasedItem(String productId) {
        db.delete(PURCHASED_TABLE, "_id=?", new String[]{productId});
    }

    public Cursor queryAllPurchasedItems() {
        return db.query(PURCHASED_TABLE, PURCHASED_COLUMNS, null, null, null, null, null);
    }

    public Cursor queryAllHistoryItems() {
        return db.query(HISTORY_TABLE, HISTORY_COLUMNS, null, null, null, null, null);
    }

    public void addCanceledSubscription(String productId, long expirationMillis) {
        ContentValues values = new ContentValues();
        values.put("_id", productId);
        values.put("expiration", expirationMillis);
        db.insert(CANCELED_TABLE, null, values);
    }

    public void deleteCanceledSubscription(String productId) {
        db.delete(CANCELED_TABLE, "_id=?", new String[]{productId});
    }

    public Cursor queryAllCanceledSubscriptions() {
        return db.query(CANCELED_TABLE, CANCELED_COLUMNS, null, null, null, null, null);
    }

    private static class Helper extends SQLiteOpenHelper {

        Helper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + HISTORY_TABLE + " (_id TEXT PRIMARY KEY, productId TEXT NOT NULL, "
                    + "state INTEGER NOT NULL, purchaseTime INTEGER, developerPayload TEXT)");
            db.execSQL("CREATE TABLE " + PURCHASED_TABLE + " (_id TEXT PRIMARY KEY, quantity INTEGER NOT NULL)");
            db.execSQL("CREATE TABLE " + CANCELED_TABLE + " (_id TEXT NOT NULL, expiration INTEGER NOT NULL)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // only version 1 exists so far
        }
    }
}
