/*
 * Enumerates why an ad adapter failed to load, each with a hyphenated reason string, and maps
 * names back to constants.
 */
package com.ixtenix.inventory.api.core;

import java.util.HashMap;
import java.util.Map;

public enum AdAdapterLoadErrors {
    SDK_NOT_INITIALIZED("sdk-not-initialized"),
    SDK_INTERNAL_ERROR("sdk-internal-error"),
    SDK_INVALID_REQUEST("sdk-invalid-request-received"),
    SDK_NETWORK_ERROR("sdk-network-error"),
    SDK_TIMEOUT("sdk-timeout"),
    TIMEOUT("timeout"),
    NO_FILL("no-fill"),
    FILTERED("filtered"),
    OTHER("other");

    private String reason;

    /**
     * Filled once by the static block; only getEnumForName reads it.
     */
    private static final Map<String, AdAdapterLoadErrors> enumMap = new HashMap<>();

    static {
        for(AdAdapterLoadErrors error : values()) {
            enumMap.put(error.name(), error);
        }
    }

    AdAdapterLoadErrors(String reason) {
        this.reason = reason;
    }

    public String getReason() {
        return this.reason;
    }

    /**
     * Looks up by constant name, not by reason: "NO_FILL" gives NO_FILL, while "no-fill", null or
     * any unknown text gives OTHER.
     */
    public static AdAdapterLoadErrors getEnumForName(String name) {
        final AdAdapterLoadErrors error = enumMap.get(name);
        return error == null ? OTHER : error;
    }
}
