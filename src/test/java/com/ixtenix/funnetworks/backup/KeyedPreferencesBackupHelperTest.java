/*
 * Round-trips a preferences file through KeyedPreferencesBackupHelper's toJson and fromJson to
 * show that only the listed keys come back, each with its stored type.
 */
package com.ixtenix.funnetworks.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.SharedPreferences;
import java.util.Set;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KeyedPreferencesBackupHelperTest {

    @Test
    public void restoresOnlyListedKeysWithTheirTypes() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = context.getSharedPreferences("game", Context.MODE_PRIVATE);
        // Int, long, string set and boolean cover several types; "secret" is not listed, so it
        // must not survive.
        prefs.edit().putInt("coins", 7).putLong("ts", 5L).putStringSet("items", Set.of("hat"))
                .putBoolean("secret", true).commit();
        KeyedPreferencesBackupHelper helper = new KeyedPreferencesBackupHelper(
                context, "game", "game_backupKey", new String[] {"coins", "ts", "items", "missing"});

        // The JSON is rebuilt from its text so the restore works from what stored backup data
        // would give.
        JSONObject saved = helper.toJson(prefs);
        // After clearing, anything found must have come from the JSON.
        prefs.edit().clear().commit();
        helper.fromJson(new JSONObject(saved.toString()), prefs);

        assertEquals(7, prefs.getInt("coins", 0));
        assertEquals(5L, prefs.getLong("ts", 0));
        assertEquals(Set.of("hat"), prefs.getStringSet("items", null));
        assertFalse(prefs.contains("secret"));
        // A listed key with no stored value is not created by the restore.
        assertFalse(prefs.contains("missing"));
    }
}
