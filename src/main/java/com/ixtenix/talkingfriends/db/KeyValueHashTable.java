package com.ixtenix.talkingfriends.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A table of string values by key. Each value is stored with a SHA-256 hash of the key, the value
 * and a secret suffix (the device id), so a value edited or copied from another device is
 * detected when read.
 */
public class KeyValueHashTable {

    private static final String COLUMN_KEY = "key";
    private static final String COLUMN_VALUE = "value";
    private static final String COLUMN_HASH = "hash";

    private final String tableName;
    private final String hashSuffix;

    public KeyValueHashTable(String tableName, String hashSuffix) {
        this.tableName = tableName;
        this.hashSuffix = hashSuffix;
    }

    public void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + tableName + " (" + COLUMN_KEY + " TEXT PRIMARY KEY, " + COLUMN_VALUE
                + " TEXT NOT NULL, " + COLUMN_HASH + " TEXT NOT NULL)");
    }

    /** Stores the value under the key, replacing an earlier one. */
    public void put(SQLiteDatabase db, String key, String value) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_KEY, key);
        values.put(COLUMN_VALUE, value);
        values.put(COLUMN_HASH, hash(key, value));
        db.replaceOrThrow(tableName, null, values);
    }

    /**
     * Returns null when nothing is stored under the key. Otherwise the value, paired with whether
     * its stored hash matches when {@code verify} is true, or with null when it was not checked.
     */
    public Pair<String, Boolean> get(SQLiteDatabase db, String key, boolean verify) {
        Cursor cursor = db.query(tableName, new String[]{COLUMN_VALUE, COLUMN_HASH}, COLUMN_KEY + "=?",
                new String[]{key}, null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            String value = cursor.getString(0);
            Boolean hashOk = verify ? hash(key, value).equals(cursor.getString(1)) : null;
            return new Pair<>(value, hashOk);
        } finally {
            cursor.close();
        }
    }

    private String hash(String key, String value) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update((key + "\n" + value + "\n" + hashSuffix).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
