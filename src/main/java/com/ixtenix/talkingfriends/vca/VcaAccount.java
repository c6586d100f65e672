/*
 * Plain mutable holder for one virtual-currency account: the spendable balance, the running total
 * bought with real money, and one flag each for the Facebook-like, newsletter and push rewards.
 * Nothing here checks values, so any int, negative ones included, is accepted. A new instance
 * starts at zero balance, zero purchases and no rewards given.
 */
package com.ixtenix.talkingfriends.vca;

/**
 * The virtual-currency account: balance, total bought with real money, and which one-time rewards
 * were already given. Stored as JSON (Gson) under these field names.
 */
public class VcaAccount {

    /**
     * Spendable amount; the setter replaces it outright, so callers add or subtract themselves.
     */
    private int balance;
    /**
     * Kept apart from the balance, so spending never lowers it.
     */
    private int totalPurchased;
    private boolean facebookLikeRewarded;
    private boolean newsletterRewarded;
    private boolean pushRewarded;

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public int getTotalPurchased() {
        return totalPurchased;
    }

    public void setTotalPurchased(int totalPurchased) {
        this.totalPurchased = totalPurchased;
    }

    public boolean isFacebookLikeRewarded() {
        return facebookLikeRewarded;
    }

    public void setFacebookLikeRewarded(boolean facebookLikeRewarded) {
        this.facebookLikeRewarded = facebookLikeRewarded;
    }

    public boolean isNewsletterRewarded() {
        return newsletterRewarded;
    }

    public void setNewsletterRewarded(boolean newsletterRewarded) {
        this.newsletterRewarded = newsletterRewarded;
    }

    public boolean isPushRewarded() {
        return pushRewarded;
    }

    public void setPushRewarded(boolean pushRewarded) {
        this.pushRewarded = pushRewarded;
    }

    @Override
    public String toString() {
        // Lists all five fields.
        return "VcaAccount{balance=" + balance + ", totalPurchased=" + totalPurchased + ", facebookLikeRewarded="
                + facebookLikeRewarded + ", newsletterRewarded=" + newsletterRewarded + ", pushRewarded=" + pushRewarded
                + "}";
    }
}
