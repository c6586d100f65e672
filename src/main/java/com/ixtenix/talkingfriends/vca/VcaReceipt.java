package com.ixtenix.talkingfriends.vca;

/**
 * A store receipt (JSON text) kept until it has been reported. The id is null until stored.
 */
public class VcaReceipt {

    private Long id;
    private final String receiptData;

    public VcaReceipt(String receiptData) {
        this.receiptData = receiptData;
    }

    public VcaReceipt(long id, String receiptData) {
        this.id = id;
        this.receiptData = receiptData;
    }

    public Long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getReceiptData() {
        return receiptData;
    }

    @Override
    public String toString() {
        return "VcaReceipt{id=" + id + ", receiptData=" + receiptData + "}";
    }
}
