package com.ixtenix.talkingfriends.addon;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The add-on catalog the server sends with the app configuration, as JSON:
 * <pre>
 * {"maxEnabled": 3, "iconBaseUrl": "...",
 *  "categories": [{"id", "folder", "description", "hidden", "iconUrl", "position", "showIndexList"}],
 *  "addOns": [{"id", "iapId", "price", "iapPrice", "description", "animationFolder",
 *              "animationUrls": [...], "categories": [ids], "conflictClasses": [...]}],
 *  "withdrawn": [ids]}
 * </pre>
 * It is kept in the app's data file "grid.addOnList" or, before it was moved there, in the "prefs"
 * preferences under the same key.
 */
final class AddOnCatalog {

    static final String KEY = "grid.addOnList";

    private AddOnCatalog() {
    }

    /** The catalog, or null when none is stored or it is not valid JSON. */
    static JSONObject read(Context context) {
        String json = null;
        File file = new File(context.getFilesDir(), KEY);
        if (file.isFile()) {
            try {
                json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            } catch (IOException e) {
                json = null;
            }
        }
        if (json == null) {
            json = context.getSharedPreferences("prefs", Context.MODE_PRIVATE).getString(KEY, null);
        }
        if (json == null) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }
}
