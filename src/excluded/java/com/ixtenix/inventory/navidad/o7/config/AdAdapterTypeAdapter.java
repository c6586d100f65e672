package com.ixtenix.inventory.navidad.o7.config;

import Jg.V_2;
import Jg.n_2;

import Sk.y_2;

/**
 * Ad adapter (format) type converter.
 * Takes {@link String} as a JSON field source to convert to {@link AdAdapterType}.
 */
public final class AdAdapterTypeAdapter {
    /**
     * Returns the first match in enum declaration order, or null when no system name matches.
     */
    @n_2
    public final AdAdapterType fromJson(String jsonValue) {
        // Case-insensitive match on the system name
        for (AdAdapterType value : AdAdapterType.values()) {
            if (y_2.b0(value.getSystemName(), jsonValue, true)) {
                return value;
            }
        }
        return null;
    }

    @V_2
    public final String toJson(AdAdapterType adAdapterType) {
        // Null is written as null rather than an empty name.
        return adAdapterType == null ? null : adAdapterType.getSystemName();
    }
}
