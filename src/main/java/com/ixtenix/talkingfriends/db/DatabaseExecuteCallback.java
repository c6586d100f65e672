package com.ixtenix.talkingfriends.db;

import android.database.sqlite.SQLiteDatabase;

/** Work done inside one database transaction; see {@link DatabaseSupport#executeInTransaction}. */
public interface DatabaseExecuteCallback<T> {

    T doInDatabase(SQLiteDatabase db);
}
