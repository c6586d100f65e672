/*
 * Persists receipt data strings in an auto-numbered table. add inserts one receipt and writes the
 * generated row id back into the object it was given, loadAll rebuilds every row as a VcaReceipt
 * with that same _ID, and deleteAll empties the table.
 */
package com.ixtenix.talkingfriends.vca.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.ixtenix.funnetworks.util.Log;
import com.ixtenix.talkingfriends.vca.VcaReceipt;

import java.util.LinkedList;
import java.util.List;

import org.springframework.util.Assert;

public class VcaReceiptTable {

    private static final String TAG = VcaReceiptTable.class.getName();

    private static final String TABLE_NAME = "receipt";

    private static final String COLUMN_RECEIPT_DATA = "receiptData";

    private static final String[] COLUMNS = { BaseColumns._ID, COLUMN_RECEIPT_DATA };

    public void add(SQLiteDatabase db, VcaReceipt receipt) {
        Assert.notNull(receipt, "receipt must not be null");
        // Only an unsaved receipt may be added, since a successful insert overwrites its id.
        Assert.isTrue(receipt.getId() == null, "receipt.id must be null");

        ContentValues values = new ContentValues();
        values.put(COLUMN_RECEIPT_DATA, receipt.getReceiptData());
        long id = db.insert(TABLE_NAME, null, values);
        // db.insert reports failure as -1 instead of throwing, so the receipt keeps its null id
        // and the failure is only logged.
        if (id == -1) {
            Log.e(TAG, "New receipt cannot be added; " + receipt);
        } else {
            receipt.setId(id);
            Log.d(TAG, "New receipt added; " + receipt);
        }
    }

    public List<VcaReceipt> loadAll(SQLiteDatabase db) {
        // Stays null rather than becoming an empty list when the cursor is null or has no rows.
        List<VcaReceipt> result = null;
        Cursor cursor = db.query(TABLE_NAME, COLUMNS, null, null, null, null, null);
        if (cursor != null) {
            try {
                boolean isEmpty = !cursor.moveToFirst();
                if (!isEmpty) {
                    int idCol = cursor.getColumnIndexOrThrow(BaseColumns._ID);
                    int receiptDataCol = cursor.getColumnIndexOrThrow(COLUMN_RECEIPT_DATA);

                    // Receipts are appended in cursor order; the query sets no ORDER BY.
                    result = new LinkedList<VcaReceipt>();
                    do {
                        long id = cursor.getLong(idCol);
                        String receiptData = cursor.getString(receiptDataCol);

                        VcaReceipt receipt = new VcaReceipt(id, receiptData);
                        result.add(receipt);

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
        db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_RECEIPT_DATA + " TEXT NOT NULL" + ")");
    }

}
