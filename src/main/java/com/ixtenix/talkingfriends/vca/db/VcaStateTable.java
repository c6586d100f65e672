/*
 * Saves the account and the add-on stock as text under two fixed keys of a key-value table, built
 * from the table name and the hash suffix given to the KeyValueHashTable base. The account goes
 * through Gson as JSON and the stock as a comma-separated list of add-on ids. Each load reads the
 * text back with get, rebuilds the object and pairs it with the Boolean that get returned.
 */
package com.ixtenix.talkingfriends.vca.db;

import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import com.ixtenix.funnetworks.util.Log;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ixtenix.talkingfriends.db.KeyValueHashTable;
import com.ixtenix.talkingfriends.vca.AddOnStock;
import com.ixtenix.talkingfriends.vca.VcaAccount;

import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.util.Assert;
import org.springframework.util.StringUtils;

public class VcaStateTable extends KeyValueHashTable {

    private static final String TAG = VcaStateTable.class.getName();

    private static final String TABLE_NAME = "state";

    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_ADD_ONS_STOCK = "stock";

    public VcaStateTable(String hashSuffix) {
        super(TABLE_NAME, hashSuffix);
    }

    public void putAccount(SQLiteDatabase db, VcaAccount account) {
        String json = new Gson().toJson(account);
        // Throws IllegalArgumentException and stores nothing if Gson produced an empty string.
        Assert.hasText(json, "account JSON must not be empty");
        put(db, KEY_ACCOUNT, json);
        Log.d(TAG, "VCA account saved; " + account);
    }

    public void putStock(SQLiteDatabase db, AddOnStock stock) {
        // Each element of the stock becomes one comma-separated entry, so an id that itself holds
        // a comma would come back as two ids from loadStock.
        String delimited = StringUtils.collectionToCommaDelimitedString(stock);
        put(db, KEY_ADD_ONS_STOCK, delimited);
        Log.d(TAG, "Add-on stock saved; " + stock);
    }

    public Pair<VcaAccount, Boolean> loadAccount(SQLiteDatabase db, boolean autoVerify) {
        Pair<VcaAccount, Boolean> result = null;
        Pair<String, Boolean> pair = get(db, KEY_ACCOUNT, autoVerify);
        if (pair != null) {
            String json = pair.first;

            try {
                JSONObject jsonObj = new JSONObject(json);
                // Stored JSON with single-letter keys is copied onto the named fields before Gson
                // reads it, and the old keys stay in the object. If any of "b" to "e" is missing
                // or of the wrong type, getInt or getBoolean throws, json is never reassigned and
                // the original text goes to Gson unchanged.
                if (jsonObj.has("a")) {
                    // upgrade from obfuscated state
                    jsonObj.put("balance", jsonObj.getInt("a"));
                    jsonObj.put("totalPurchased", jsonObj.getInt("b"));
                    jsonObj.put("facebookLikeRewarded", jsonObj.getBoolean("c"));
                    jsonObj.put("newsletterRewarded", jsonObj.getBoolean("d"));
                    jsonObj.put("pushRewarded", jsonObj.getBoolean("e"));
                    json = jsonObj.toString();
                }
            } catch (JSONException e) {
                Log.e(TAG, "Obfuscated VCA account is not parsable", e);
            }

            VcaAccount account;
            try {
                account = new Gson().fromJson(json, VcaAccount.class);
            } catch (JsonSyntaxException e) {
                Log.e(TAG, "VCA account is not parsable", e);
                // An unparsable account yields null, the same as a missing key.
                return result;
            }
            result = new Pair<VcaAccount, Boolean>(account, pair.second);
        }
        return result;
    }

    public Pair<AddOnStock, Boolean> loadStock(SQLiteDatabase db, boolean autoVerify) {
        Pair<AddOnStock, Boolean> result;
        Pair<String, Boolean> pair = get(db, KEY_ADD_ONS_STOCK, autoVerify);
        // Null when get finds nothing stored for the key.
        if (pair == null) {
            result = null;
        } else {
            String delimited = pair.first;
            String[] addOnIds = StringUtils.commaDelimitedListToStringArray(delimited);
            AddOnStock stock = new AddOnStock(addOnIds);
            result = new Pair<AddOnStock, Boolean>(stock, pair.second);
        }
        return result;
    }

}
