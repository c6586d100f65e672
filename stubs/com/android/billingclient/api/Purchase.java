// Stand-in for Google Play Billing's Purchase (not served from Maven Central). The stand-in store
// never hands one out, as no purchase completes there.
package com.android.billingclient.api;

import java.util.List;

public final class Purchase {

    public static final class PurchaseState {
        public static final int PURCHASED = 1;

        private PurchaseState() {
        }
    }

    private final List<String> products;
    private final String purchaseToken;
    private final String orderId;
    private final long purchaseTime;
    private final int purchaseState;
    private final String originalJson;
    private final String signature;

    /**
     * Unlike Play Billing, whose public constructor parses the purchase JSON and signature, this
     * package-private one takes each field as given, unchecked against originalJson.
     */
    Purchase(List<String> products, String purchaseToken, String orderId, long purchaseTime, int purchaseState,
             String originalJson, String signature) {
        this.products = products;
        this.purchaseToken = purchaseToken;
        this.orderId = orderId;
        this.purchaseTime = purchaseTime;
        this.purchaseState = purchaseState;
        this.originalJson = originalJson;
        this.signature = signature;
    }

    public List<String> getProducts() {
        return products;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getOrderId() {
        return orderId;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }
}
