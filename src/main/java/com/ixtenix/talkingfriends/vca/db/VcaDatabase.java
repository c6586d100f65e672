/*
 * Owns the SQLite file "vca.db" and one helper object per table, handing each helper out through
 * getters so callers pass their own SQLiteDatabase into its methods. A fresh database gets all
 * four tables from onCreate, while onUpgrade only migrates the transaction table, so schema
 * changes to the other tables need their own step there.
 */
package com.ixtenix.talkingfriends.vca.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ixtenix.funnetworks.util.Log;
import com.ixtenix.talkingfriends.db.DatabaseSupport;

public class VcaDatabase extends DatabaseSupport {

    private static final String TAG = VcaDatabase.class.getName();

    private static final String DATABASE_NAME = "vca.db";
    /**
     * Raising this number sends existing databases through onUpgrade instead of onCreate; at 2, a
     * version-1 database gets the balance column added to its transaction table.
     */
    private static final int DATABASE_VERSION = 2;

    private final VcaTransactionTable transactionTable;
    private final VcaReceiptTable receiptTable;
    private final VcaStateTable stateTable;
    private final VcaProcessedPurchaseTable processedPurchaseTable;

    public VcaDatabase(Context context, String hashSuffix) {
        super(context, DATABASE_NAME, DATABASE_VERSION);
        this.transactionTable = new VcaTransactionTable();
        this.receiptTable = new VcaReceiptTable();
        // Only the state table takes the suffix, passing it on to its key-value base class.
        this.stateTable = new VcaStateTable(hashSuffix);
        this.processedPurchaseTable = new VcaProcessedPurchaseTable();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d(TAG, "Creating database version=" + DATABASE_VERSION);
        transactionTable.createTable(db);
        receiptTable.createTable(db);
        stateTable.createTable(db);
        processedPurchaseTable.createTable(db);
    }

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

    public VcaStateTable getStateTable() {
        return stateTable;
    }

    public VcaProcessedPurchaseTable getProcessedPurchaseTable() {
        return processedPurchaseTable;
    }

}
