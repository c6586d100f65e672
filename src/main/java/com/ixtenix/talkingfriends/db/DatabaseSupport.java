package com.ixtenix.talkingfriends.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * One SQLite file with its schema version. Subclasses create and upgrade their tables; callers run
 * their work through {@link #executeInTransaction}, which opens the file on first use (again after
 * {@link #close}).
 */
public abstract class DatabaseSupport {

    private final SQLiteOpenHelper helper;

    protected DatabaseSupport(Context context, String name, int version) {
        helper = new SQLiteOpenHelper(context, name, null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                DatabaseSupport.this.onCreate(db);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                DatabaseSupport.this.onUpgrade(db, oldVersion, newVersion);
            }
        };
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    /**
     * Runs the callback in a transaction that is committed when it returns and rolled back when it
     * throws. Calls are serialised.
     */
    public synchronized <T> T executeInTransaction(DatabaseExecuteCallback<T> callback) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            T result = callback.doInDatabase(db);
            db.setTransactionSuccessful();
            return result;
        } finally {
            db.endTransaction();
        }
    }

    public synchronized void close() {
        helper.close();
    }
}
