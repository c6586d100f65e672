/*
 * Lists the reasons an ad adapter can fail to show an ad, each paired with a fixed reason string.
 */
package com.ixtenix.inventory.api.core;

public enum AdAdapterShowErrors {
    AD_NOT_READY("ad-not-ready"),
    AD_EXPIRED("ad-expired"),
    AD_INCOMPLETE("ad-incomplete"),
    OTHER("other");

    private String reason;

    AdAdapterShowErrors(String reason) {
        this.reason = reason;
    }

    public String getReason() {
        return this.reason;
    }
}
