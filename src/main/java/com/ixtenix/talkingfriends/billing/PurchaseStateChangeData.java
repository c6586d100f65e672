/*
 * Holds one purchase event without changing it: both constructors only store their arguments, and
 * the getters hand them back as given.
 */
package com.ixtenix.talkingfriends.billing;

import com.ixtenix.talkingfriends.billing.PurchaseManager.PurchaseState;

/**
 * One change of an order's purchase state, as fired with event -202 and as read back from the
 * order history.
 */
public class PurchaseStateChangeData {

    /**
     * Same value PurchaseDatabase stores as the history row's _id, where a repeated order id
     * replaces the row.
     */
    private final String orderId;
    private final PurchaseState purchaseState;
    private final String itemId;
    /**
     * With two PURCHASED orders of which one then becomes REFUNDED, the count from
     * PurchaseDatabase.updatePurchase drops from 2 to 1.
     */
    private final int quantity;
    private final long purchaseTime;
    private final String developerPayload;
    private final boolean justRestore;
    /**
     * Null when the seven-argument constructor was used.
     */
    private final String purchaseToken;

    public PurchaseStateChangeData(String orderId, PurchaseState purchaseState, String itemId, int quantity,
            long purchaseTime, String developerPayload, boolean justRestore) {
        // Delegates with a null token, so every instance goes through one constructor.
        this(orderId, purchaseState, itemId, quantity, purchaseTime, developerPayload, justRestore, null);
    }

    /**
     * @param quantity     how many of the item are owned after the change
     * @param justRestore  true when an earlier purchase is reported again (inventory restore)
     */
    public PurchaseStateChangeData(String orderId, PurchaseState purchaseState, String itemId, int quantity,
            long purchaseTime, String developerPayload, boolean justRestore, String purchaseToken) {
        this.orderId = orderId;
        this.purchaseState = purchaseState;
        this.itemId = itemId;
        this.quantity = quantity;
        this.purchaseTime = purchaseTime;
        this.developerPayload = developerPayload;
        this.justRestore = justRestore;
        this.purchaseToken = purchaseToken;
    }

    public String getOrderId() {
        return orderId;
    }

    public PurchaseState getPurchaseState() {
        return purchaseState;
    }

    public String getItemId() {
        return itemId;
    }

    public int getQuantity() {
        return quantity;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public boolean getJustRestore() {
        return justRestore;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    @Override
    public String toString() {
        // Leaves out the developer payload and purchase token, so logging this object does not
        // print them.
        return "PurchaseStateChangeData{orderId=" + orderId + ", state=" + purchaseState + ", itemId=" + itemId
                + ", quantity=" + quantity + ", purchaseTime=" + purchaseTime + ", justRestore=" + justRestore + "}";
    }
}
