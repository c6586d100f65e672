package com.ixtenix.talkingfriends.vca;

/**
 * One change of a virtual-currency (or food) balance: which item, what kind of change, the amount
 * (negative when spent or refunded) and the balance after it. The id is null until the
 * transaction is stored.
 */
public class VcaTransaction {

    private Long id;
    private final String vcaId;
    private final String type;
    private final int price;
    private final Integer balance;
    private final long timestamp;

    /** A new, unsaved transaction made now. */
    public VcaTransaction(String vcaId, String type, int price, int balance) {
        this.vcaId = vcaId;
        this.type = type;
        this.price = price;
        this.balance = balance;
        this.timestamp = System.currentTimeMillis();
    }

    /** A stored transaction; rows from the first schema version have no balance. */
    public VcaTransaction(long id, String vcaId, String type, int price, Integer balance, long timestamp) {
        this.id = id;
        this.vcaId = vcaId;
        this.type = type;
        this.price = price;
        this.balance = balance;
        this.timestamp = timestamp;
    }

    public Long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getVcaId() {
        return vcaId;
    }

    public String getType() {
        return type;
    }

    public int getPrice() {
        return price;
    }

    public Integer getBalance() {
        return balance;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public String toString() {
        return "VcaTransaction{id=" + id + ", vcaId=" + vcaId + ", type=" + type + ", price=" + price + ", balance="
                + balance + ", timestamp=" + timestamp + "}";
    }
}
