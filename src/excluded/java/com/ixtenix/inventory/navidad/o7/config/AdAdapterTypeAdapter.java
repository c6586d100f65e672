package com.ixtenix.inventory.navidad.o7.config;

import com.squareup.moshi.FromJson;
import com.squareup.moshi.ToJson;

import kotlin.text.StringsKt;

/**
 * Ad adapter (format) type converter.
 * Takes {@link String} as a JSON field source to convert to {@link AdAdapterType}.
 */
public final class AdAdapterTypeAdapter {
    /**
     * Returns the first match in enum declaration order, or null when no system name matches.
     */
    @FromJson
    public final AdAdapterType fromJson(String jsonValue) {
        // Case-insensitive match on the system name
        for (AdAdapterType value : AdAdapterType.values()) {
            if (StringsKt.equals(value.getSystemName(), jsonValue, true)) {
                return value;
            }
        }
        return null;
    }

    @ToJson
    public final String toJson(AdAdapterType adAdapterType) {
        // Null is written as null rather than an empty name.
        return adAdapterType == null ? null : adAdapterType.getSystemName();
    }
}
