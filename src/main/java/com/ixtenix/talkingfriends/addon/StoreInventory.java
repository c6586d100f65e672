package com.ixtenix.talkingfriends.addon;

import android.content.Context;

import org.json.JSONObject;

/**
 * Store-wide settings of the add-on catalog: how many add-ons may be enabled at once
 * ("maxEnabled"; no limit when absent) and where the add-on icons are ("iconBaseUrl").
 */
public class StoreInventory {

    private final Context context;

    public StoreInventory(Context context) {
        this.context = context;
    }

    /** A catalog has been received. */
    public boolean isReady() {
        return AddOnCatalog.read(context) != null;
    }

    public int getAddOnNumberLimit() {
        JSONObject catalog = AddOnCatalog.read(context);
        return catalog == null ? Integer.MAX_VALUE : catalog.optInt("maxEnabled", Integer.MAX_VALUE);
    }

    /** URL of the add-on's icon, {@code <iconBaseUrl>/<id>.png}; null without a base URL. */
    public String getIconUrl(AddOn addOn) {
        JSONObject catalog = AddOnCatalog.read(context);
        String base = catalog == null ? null : catalog.optString("iconBaseUrl", null);
        if (base == null || base.isEmpty()) {
            return null;
        }
        return (base.endsWith("/") ? base : base + "/") + addOn.getId() + ".png";
    }
}
