/*
 * Turns the stored catalog JSON into model objects: categories, add-ons linked to those
 * categories, and the set of withdrawn ids. Each method reads and parses the catalog again. The
 * category map from unmarshallCategories is passed to unmarshallAddOns so that add-ons refer to
 * those same category objects. The maps keep catalog order. A later entry with a repeated id
 * replaces the earlier value but keeps the earlier position.
 */
package com.ixtenix.talkingfriends.addon;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Reads categories, add-ons and withdrawn ids from the stored catalog ({@link AddOnCatalog}).
 * Each method returns null when there is no catalog; broken entries are skipped.
 */
public class AddOnUnmarshaller {

    private AddOnUnmarshaller() {
    }

    public static LinkedHashMap<String, AddOnCategory> unmarshallCategories(Context context) {
        JSONObject catalog = AddOnCatalog.read(context);
        if (catalog == null) {
            return null;
        }
        LinkedHashMap<String, AddOnCategory> categories = new LinkedHashMap<>();
        JSONArray arr = catalog.optJSONArray("categories");
        // A missing "categories" array gives an empty map rather than null, so null still means
        // that no catalog is stored.
        for (int i = 0; arr != null && i < arr.length(); i++) {
            JSONObject c = arr.optJSONObject(i);
            if (c == null || !c.has("id")) {
                continue;
            }
            String id = c.optString("id");
            // Without "position", a category's place in the array is used, so the third entry gets
            // 2. "hidden" and "showIndexList" default to false.
            categories.put(id, new AddOnCategory(id, c.optString("folder", null), c.optString("description", null),
                    c.optBoolean("hidden"), c.optString("iconUrl", null), c.optInt("position", i),
                    c.optBoolean("showIndexList")));
        }
        return categories;
    }

    /** Add-ons are put into the categories they name that exist in {@code categories}. */
    public static LinkedHashMap<String, AddOn> unmarshallAddOns(Context context,
            LinkedHashMap<String, AddOnCategory> categories) {
        JSONObject catalog = AddOnCatalog.read(context);
        if (catalog == null) {
            return null;
        }
        LinkedHashMap<String, AddOn> addOns = new LinkedHashMap<>();
        JSONArray arr = catalog.optJSONArray("addOns");
        for (int i = 0; arr != null && i < arr.length(); i++) {
            JSONObject a = arr.optJSONObject(i);
            if (a == null || !a.has("id")) {
                continue;
            }
            // Missing "conflictClasses" becomes an empty list, never null.
            AddOn addOn = new AddOn(a.optString("id"), a.optString("iapId", null), strings(a.optJSONArray("conflictClasses")));
            addOn.setPrice(a.optInt("price"));
            addOn.setIapPrice(a.optString("iapPrice", null));
            addOn.setDescription(a.optString("description", ""));
            // The animation folder defaults to the add-on's own id, so an add-on "hat" without the
            // field uses folder "hat".
            addOn.setAnimationFolder(a.optString("animationFolder", addOn.getId()));
            addOn.setAnimationUrls(strings(a.optJSONArray("animationUrls")));
            // Category ids not found in the map are dropped. With no map, the add-on is in no
            // category.
            if (categories != null) {
                for (String catId : strings(a.optJSONArray("categories"))) {
                    AddOnCategory cat = categories.get(catId);
                    if (cat != null) {
                        addOn.getCategoryMap().put(catId, cat);
                    }
                }
            }
            addOns.put(addOn.getId(), addOn);
        }
        return addOns;
    }

    public static LinkedHashSet<String> unmarshallWithdrawns(Context context) {
        JSONObject catalog = AddOnCatalog.read(context);
        // A missing "withdrawn" array gives an empty set, and repeated ids collapse into one.
        return catalog == null ? null : new LinkedHashSet<>(strings(catalog.optJSONArray("withdrawn")));
    }

    private static List<String> strings(JSONArray arr) {
        List<String> list = new ArrayList<>();
        for (int i = 0; arr != null && i < arr.length(); i++) {
            // optString turns a non-string element into its text, so a number 5 becomes "5".
            list.add(arr.optString(i));
        }
        return list;
    }
}
