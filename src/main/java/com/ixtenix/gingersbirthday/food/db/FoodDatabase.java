/*
 * Owns the SQLite file food.db at version 2 and the four tables in it: VCA transactions, VCA
 * receipts, the serialized food state and processed purchase orders. Each table object is built
 * once per instance and handed out through getters, so callers run statements against the
 * connection they are given. onCreate builds every table in one pass, while upgrades go only to
 * the transaction table.
 */
package com.ixtenix.gingersbirthday.food.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ixtenix.funnetworks.util.Log;
import com.ixtenix.talkingfriends.db.DatabaseSupport;
import com.ixtenix.talkingfriends.vca.db.VcaReceiptTable;
import com.ixtenix.talkingfriends.vca.db.VcaTransactionTable;

public class FoodDatabase extends DatabaseSupport {

    private static final String TAG = FoodDatabase.class.getName();
    private static final String DATABASE_NAME = "food.db";
    private static final int DATABASE_VERSION = 2;

    private final VcaTransactionTable transactionTable = new VcaTransactionTable();
    private final VcaReceiptTable receiptTable = new VcaReceiptTable();
    /**
     * Built in the constructor rather than at the field because it needs the udid supplied by the
     * caller.
     */
    private final FoodPackStateTable stateTable;
    private final FoodProcessedPurchaseTable processedPurchaseTable;

    public FoodDatabase(Context context, String udid) {
        super(context, DATABASE_NAME, DATABASE_VERSION);
        stateTable = new FoodPackStateTable(udid);
        processedPurchaseTable = new FoodProcessedPurchaseTable();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d(TAG, "Creating database version=" + DATABASE_VERSION);
        transactionTable.createTable(db);
        receiptTable.createTable(db);
        stateTable.createTable(db);
        processedPurchaseTable.createTable(db);
    }

    /**
     * Only the transaction table gets the old and new versions; a schema change to any other table
     * needs its own step here plus a higher DATABASE_VERSION.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        transactionTable.upgradeTable(db, oldVersion, newVersion);
    }

    public VcaTransactionTable getTransactionTable() {
        return transactionTable;
    }

    public VcaReceiptTable getReceiptTable() {
        return receiptTable;
    }

    public FoodPackStateTable getStateTable() {
        return stateTable;
    }

    public FoodProcessedPurchaseTable getProcessedPurchaseTable() {
        return processedPurchaseTable;
    }

}
