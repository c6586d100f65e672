/*
 * Stores one FoodState as a JSON string under the fixed key "state" in a key-value table also
 * named "state", so each save replaces the single stored state. Gson serializes on save and parses
 * on load. The Boolean returned with a loaded state is passed through unchanged from the base
 * table's get.
 */
package com.ixtenix.gingersbirthday.food.db;

import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import com.ixtenix.funnetworks.util.Log;
import com.ixtenix.gingersbirthday.food.FoodState;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ixtenix.talkingfriends.db.KeyValueHashTable;

import org.springframework.util.Assert;

public class FoodPackStateTable extends KeyValueHashTable {

    private static final String TAG = FoodPackStateTable.class.getName();
    private static final String TABLE_NAME = "state";
    private static final String KEY_STATE = "state";

    public FoodPackStateTable(String udid) {
        super(TABLE_NAME, udid);
    }

    public void putState(SQLiteDatabase sqLiteDatabase, FoodState state) {
        String stateString = new Gson().toJson(state);
        // Rejects an empty serialization before it can overwrite the stored state.
        Assert.hasText(stateString, "state JSON must not be empty");
        put(sqLiteDatabase, KEY_STATE, stateString);
        Log.d(TAG, "State saved; " + state);
    }

    /**
     * Returns null both when nothing is stored and when the stored text is not valid JSON for
     * FoodState, so callers cannot tell these two cases apart.
     */
    public Pair<FoodState, Boolean> loadState(SQLiteDatabase sqLiteDatabase, boolean verifySignature) {
        Pair<String, Boolean> stateString = get(sqLiteDatabase, KEY_STATE, verifySignature);
        if (stateString == null) {
            return null;
        }
        FoodState state;
        try {
            state = new Gson().fromJson(stateString.first, FoodState.class);
        } catch (JsonSyntaxException e) {
            Log.e(TAG, "State is not parsable", e);
            return null;
        }
        return new Pair<>(state, stateString.second);
    }
}
