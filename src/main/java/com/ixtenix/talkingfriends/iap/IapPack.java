/*
 * Immutable value object for one configured IAP pack; the caller builds the item map keyed by item
 * name, and the pack only exposes it read-only.
 */
package com.ixtenix.talkingfriends.iap;

import java.util.Collections;
import java.util.Map;

/** An IAP pack as configured: its items by name, the price, and the optional click URL and payload. */
public class IapPack {

    private final String id;
    private final Map<String, IapPackItem> itemMap;
    private final String price;
    private final String clickUrl;
    private final String payload;

    public IapPack(String id, Map<String, IapPackItem> itemMap, String price, String clickUrl, String payload) {
        this.id = id;
        // Wraps rather than copies the map, so later changes to the caller's map still show
        // through; a null map throws NullPointerException here.
        this.itemMap = Collections.unmodifiableMap(itemMap);
        this.price = price;
        this.clickUrl = clickUrl;
        this.payload = payload;
    }

    public String getId() {
        return id;
    }

    public Map<String, IapPackItem> getItemMap() {
        return itemMap;
    }

    public String getPrice() {
        return price;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public String getPayload() {
        return payload;
    }
}
