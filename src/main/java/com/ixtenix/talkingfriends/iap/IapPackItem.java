package com.ixtenix.talkingfriends.iap;

/** One item of an IAP pack: its name, the amount the pack gives, and an optional display text. */
public class IapPackItem {

    private final String name;
    private final int amount;
    private final String amountText;

    public IapPackItem(String name, int amount, String amountText) {
        this.name = name;
        this.amount = amount;
        this.amountText = amountText;
    }

    public String getName() {
        return name;
    }

    public Integer getAmount() {
        return amount;
    }

    public String getAmountText() {
        return amountText;
    }
}
