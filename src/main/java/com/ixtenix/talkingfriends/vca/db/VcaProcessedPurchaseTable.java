/*
 * Stores one purchase state per order id in a two-column table and reads the whole table back as a
 * map. States are saved as enum ordinals and turned back into PurchaseState values on load, so the
 * order of the enum's constants is part of the stored format.
 */
package com.ixtenix.talkingfriends.vca.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixtenix.funnetworks.util.Log;
import com.ixtenix.talkingfriends.billing.PurchaseManager.PurchaseState;

import java.util.HashMap;
import java.util.Map;

public class VcaProcessedPurchaseTable {

    private static final String TAG = VcaProcessedPurchaseTable.class.getName();

    private static final String TABLE_NAME = "processedpurchase";

    private static final String COLUMN_ORDER_ID = "orderId";
    private static final String COLUMN_PURCHASE_STATE = "purchaseState";

    private static final String[] COLUMNS = { COLUMN_ORDER_ID, COLUMN_PURCHASE_STATE };

    /**
     * The orderId primary key makes this replace any row with the same order id rather than add a
     * second one. replaceOrThrow throws on a database error instead of returning -1, and a null
     * purchaseState fails on ordinal() before anything is written.
     */
    public void addOrUpdate(SQLiteDatabase db, String orderId, PurchaseState purchaseState) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_ORDER_ID, orderId);
        values.put(COLUMN_PURCHASE_STATE, purchaseState.ordinal());
        db.replaceOrThrow(TABLE_NAME, null, values);
        Log.d(TAG, "Purchase added/updated; " + orderId);
    }

    public Map<String, PurchaseState> loadAll(SQLiteDatabase db) {
        // Stays null when the cursor is null or the table has no rows, so callers get null, not an
        // empty map.
        Map<String, PurchaseState> result = null;
        Cursor cursor = db.query(TABLE_NAME, COLUMNS, null, null, null, null, null);
        if (cursor != null) {
            try {
                boolean isEmpty = !cursor.moveToFirst();
                if (!isEmpty) {
                    int orderIdCol = cursor.getColumnIndexOrThrow(COLUMN_ORDER_ID);
                    int purchaseStateCol = cursor.getColumnIndexOrThrow(COLUMN_PURCHASE_STATE);

                    result = new HashMap<>();
                    do {
                        String orderId = cursor.getString(orderIdCol);
                        int purchaseStateInt = cursor.getInt(purchaseStateCol);
                        // Reverses the ordinal written by addOrUpdate.
                        PurchaseState purchaseState = PurchaseState.valueOf(purchaseStateInt);

                        result.put(orderId, purchaseState);

                    } while (cursor.moveToNext());
                }

            } finally {
                cursor.close();
            }
        }
        return result;
    }

    /* DB header */

    void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + "orderId TEXT PRIMARY KEY, "
                + "purchaseState INTEGER NOT NULL" + ")");
    }

}
