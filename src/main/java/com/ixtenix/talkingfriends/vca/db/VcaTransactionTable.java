/*
 * Persists VcaTransaction records in the "vcatransaction" table and owns that table's schema. add
 * checks that the transaction is unsaved, writes its fields through insert and copies the
 * generated row id back onto it; loadAll reads every row into new VcaTransaction objects, and
 * deleteAll empties the table. createTable defines the schema for new databases, while
 * upgradeTable brings a version-1 table forward, which is why loadAll must cope with a missing
 * balance.
 */
package com.ixtenix.talkingfriends.vca.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.ixtenix.funnetworks.util.Log;
import com.ixtenix.talkingfriends.vca.VcaTransaction;

import java.util.LinkedList;
import java.util.List;

import org.springframework.util.Assert;

public class VcaTransactionTable {

    private static final String TAG = VcaTransactionTable.class.getName();

    private static final String TABLE_NAME = "vcatransaction";

    private static final String COLUMN_VCA_ID = "vcaId";
    private static final String COLUMN_TYPE = "type";
    private static final String COLUMN_PRICE = "price";
    private static final String COLUMN_BALANCE = "balance";
    private static final String COLUMN_TIMESTAMP = "timestamp";

    private static final String[] COLUMNS = { BaseColumns._ID, COLUMN_VCA_ID, COLUMN_TYPE, COLUMN_PRICE, COLUMN_BALANCE,
            COLUMN_TIMESTAMP };

    public void add(SQLiteDatabase db, VcaTransaction transaction) {
        Assert.notNull(transaction, "transaction must not be null");
        // Only unsaved transactions are accepted, because a successful insert overwrites the id.
        Assert.isTrue(transaction.getId() == null, "transaction.id must be null");

        long id = insert(db, transaction);
        // -1 is how db.insert reports failure; the transaction keeps its null id and the error is
        // only logged.
        if (id == -1) {
            Log.e(TAG, "New transaction cannot be added; " + transaction);
        } else {
            transaction.setId(id);
            Log.d(TAG, "New transaction added; " + transaction);
        }
    }

    /**
     * Maps each field onto its column and returns the new row id, or -1 if the insert failed; the
     * _ID column is left for SQLite to assign.
     */
    private long insert(SQLiteDatabase db, VcaTransaction transaction) {
        String vcaId = transaction.getVcaId();
        String type = transaction.getType();
        int price = transaction.getPrice();
        int balance = transaction.getBalance();
        long timestamp = transaction.getTimestamp();

        ContentValues values = new ContentValues();
        values.put(COLUMN_VCA_ID, vcaId);
        values.put(COLUMN_TYPE, type);
        values.put(COLUMN_PRICE, price);
        values.put(COLUMN_BALANCE, balance);
        values.put(COLUMN_TIMESTAMP, timestamp);
        long id = db.insert(TABLE_NAME, null, values);
        return id;
    }

    public List<VcaTransaction> loadAll(SQLiteDatabase db) {
        // Stays null instead of becoming an empty list when the cursor is null or the table has no
        // rows.
        List<VcaTransaction> result = null;
        Cursor cursor = db.query(TABLE_NAME, COLUMNS, null, null, null, null, null);
        if (cursor != null) {
            try {
                boolean isEmpty = !cursor.moveToFirst();
                if (!isEmpty) {
                    int idCol = cursor.getColumnIndexOrThrow(BaseColumns._ID);
                    int vcaIdCol = cursor.getColumnIndexOrThrow(COLUMN_VCA_ID);
                    int typeCol = cursor.getColumnIndexOrThrow(COLUMN_TYPE);
                    int priceCol = cursor.getColumnIndexOrThrow(COLUMN_PRICE);
                    int balanceCol = cursor.getColumnIndexOrThrow(COLUMN_BALANCE);
                    int timestampCol = cursor.getColumnIndexOrThrow(COLUMN_TIMESTAMP);

                    result = new LinkedList<VcaTransaction>();
                    do {
                        long id = cursor.getLong(idCol);
                        String vcaId = cursor.getString(vcaIdCol);
                        String type = cursor.getString(typeCol);
                        int price = cursor.getInt(priceCol);
                        // Rows that existed before the version-2 upgrade hold NULL here, because
                        // the upgrade adds the column without NOT NULL; they load with a null
                        // balance instead of whatever getInt would return for NULL.
                        Integer balance = null;
                        if (!cursor.isNull(balanceCol)) {
                            balance = cursor.getInt(balanceCol);
                        }
                        long timestamp = cursor.getLong(timestampCol);

                        VcaTransaction transaction = new VcaTransaction(id, vcaId, type, price, balance, timestamp);
                        result.add(transaction);

                    } while (cursor.moveToNext());
                }

            } finally {
                cursor.close();
            }
        }
        return result;
    }

    public void deleteAll(SQLiteDatabase db) {
        db.delete(TABLE_NAME, null, null);
    }

    /* DB header */

    public void createTable(SQLiteDatabase db) {
        // New databases get balance as NOT NULL, so only tables upgraded from version 1 can hold
        // rows without a balance.
        db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_VCA_ID + " TEXT NOT NULL, " + COLUMN_TYPE + " TEXT NOT NULL, " + COLUMN_PRICE
                + " INTEGER NOT NULL, " + COLUMN_BALANCE + " INTEGER NOT NULL, " + COLUMN_TIMESTAMP + " LONG NOT NULL"
                + ")");
    }

    public void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs only for a database at version 1: moving it to version 2 or later adds the balance
        // column once, while an upgrade starting from 2 or higher leaves the table as it is.
        if (oldVersion == 1 && newVersion > 1) {
            Log.i(TAG, "Upgrading DB table " + TABLE_NAME + " from version " + oldVersion + " to " + newVersion);
            // Added without NOT NULL, so existing rows get a NULL balance; SQLite rejects a NOT
            // NULL column added this way unless it has a non-null default.
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_BALANCE + " INTEGER");
        }
    }

}
