/*
 * Records the latest purchase state for each billing order id in the table processedpurchase and
 * reads every row back as a map. The order id is the primary key, so writing the same order twice
 * leaves one row holding the newer state.
 */
package com.ixtenix.gingersbirthday.food.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixtenix.funnetworks.util.Log;
import com.ixtenix.talkingfriends.billing.PurchaseManager;

import java.util.HashMap;
import java.util.Map;

public class FoodProcessedPurchaseTable {

    private static final String TAG = FoodProcessedPurchaseTable.class.getName();
    private static final String TABLE_NAME = "processedpurchase";
    private static final String COLUMN_ORDER_ID = "orderId";
    private static final String COLUMN_PURCHASE_STATE = "purchaseState";
    private static final String[] COLUMNS = new String[] {
            COLUMN_ORDER_ID,
            COLUMN_PURCHASE_STATE
    };

    /**
     * replaceOrThrow removes any existing row with the same orderId before inserting, which makes
     * this an upsert. SQL errors surface as SQLException rather than a -1 return value.
     */
    public void addOrUpdate(SQLiteDatabase db, String orderId, PurchaseManager.PurchaseState purchaseState) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_ORDER_ID, orderId);
        // Stored as the enum ordinal, so reordering the PurchaseState constants changes the number
        // written for new rows while existing rows keep their old numbers.
        values.put(COLUMN_PURCHASE_STATE, purchaseState.ordinal());
        db.replaceOrThrow(TABLE_NAME, null, values);
        Log.d(TAG, "Purchase added/updated; " + orderId);
    }

    /**
     * Returns null, not an empty map, when the table has no rows or the query yields no cursor.
     * Otherwise it returns one entry per row, keyed by order id, with the stored integer converted
     * back through PurchaseState.valueOf.
     */
    public Map<String, PurchaseManager.PurchaseState> loadAll(SQLiteDatabase db) {
        Map<String, PurchaseManager.PurchaseState> processedPurchases = null;
        Cursor cursor = db.query(TABLE_NAME, COLUMNS, null, null, null, null, null);
        if (cursor != null) {
            try {
                if (!cursor.moveToFirst()) {
                    return null;
                }
                int orderIdColumnIndex = cursor.getColumnIndexOrThrow(COLUMN_ORDER_ID);
                int purchaseStateColumnIndex = cursor.getColumnIndexOrThrow(COLUMN_PURCHASE_STATE);
                processedPurchases = new HashMap<>();
                do {
                    String orderId = cursor.getString(orderIdColumnIndex);
                    int purchaseState = cursor.getInt(purchaseStateColumnIndex);
                    processedPurchases.put(orderId, PurchaseManager.PurchaseState.valueOf(purchaseState));
                } while (cursor.moveToNext());
            } finally {
                // Runs on every path, including the early null return for an empty table.
                cursor.close();
            }
        }

        return processedPurchases;
    }

    /**
     * Called from FoodDatabase.onCreate. The TEXT primary key gives the one-row-per-order rule
     * that addOrUpdate relies on.
     */
    void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_NAME + " (" +
                COLUMN_ORDER_ID + " TEXT" + " PRIMARY KEY, " +
                COLUMN_PURCHASE_STATE + " INTEGER" + " NOT NULL)");
    }

}
